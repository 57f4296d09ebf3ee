/*
 * The caller sets the resource fields and the button listener, then calls build(), which inflates
 * the dialog layout into a new Dialog, fills in the title, message and button, and returns it
 * without showing it.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import free.games.flight.R;

/**
 * Builds the game's dialogs: a title, a message and one button.
 */
public final class DialogBuilder {
    public final Activity activity;
    /**
     * An unset resource field stays 0, which is not a valid string resource, so build() would fail
     * in setText.
     */
    public int titleRes;
    public int messageRes;
    public int buttonTextRes;
    public View.OnClickListener buttonListener;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public Dialog build() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog);
        // Back and outside taps cannot dismiss it, so only code, such as a button listener, closes
        // it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(titleRes);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(messageRes);
        TextView button = dialog.findViewById(R.id.dialogButton);
        button.setText(buttonTextRes);
        button.setOnClickListener(buttonListener);
        return dialog;
    }
}
