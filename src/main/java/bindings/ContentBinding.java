package bindings;

import android.app.Dialog;

/**
 * A dialog's binding: the dialog it shows.
 */
public final class ContentBinding {
    /**
     * VideoAdDialog sets this before the dialog is shown.
     */
    public final Dialog dialog;

    public ContentBinding(Dialog dialog) {
        this.dialog = dialog;
    }
}
