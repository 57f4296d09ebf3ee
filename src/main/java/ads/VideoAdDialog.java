/*
 * Builds a dialog from DialogBuilder with the video error title, message and a close button, keeps
 * it in a bindings.ContentBinding, and shows it as soon as the constructor runs.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;

import app.ui.listeners.MenuClickListener;

import bindings.ContentBinding;

import dialogs.DialogBuilder;

import free.games.flight.R;

/**
 * Shown when no rewarded video can be played; its close button dismisses it.
 */
public final class VideoAdDialog {
    public ContentBinding binding;

    public VideoAdDialog(Activity activity) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.titleRes = R.string.dialog_video_ads_error_title;
        builder.messageRes = R.string.dialog_video_ads_error_message;
        builder.buttonTextRes = R.string.button_close;
        builder.buttonListener = new MenuClickListener(this, 5);
        Dialog dialog = builder.build();
        // binding is set before show(), so anything holding this object can reach the dialog once
        // it is on screen.
        binding = new ContentBinding(dialog);
        dialog.show();
    }
}
