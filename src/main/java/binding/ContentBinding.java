package binding;

import android.widget.RelativeLayout;

/**
 * The views of layout_default: the root and the container that a screen's content goes into.
 */
public class ContentBinding {
    public final RelativeLayout root;
    /**
     * Screens inflate their content with this as parent, for its layout params, without attaching
     * it.
     */
    public final RelativeLayout dynamicContent;

    public ContentBinding(RelativeLayout root, RelativeLayout dynamicContent) {
        this.root = root;
        this.dynamicContent = dynamicContent;
    }
}
