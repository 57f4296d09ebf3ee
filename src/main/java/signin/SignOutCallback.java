/*
 * Runs when the sign-out task ends: it logs whether it succeeded and clears SignInHelper.instance
 * in either case.
 */
package signin;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Ends a sign-out: the client is forgotten.
 */
public final class SignOutCallback implements OnCompleteListener {
    @Override
    public void onComplete(Task task) {
        Log.d("SettingsActivity", "signOut() complete: " + task.isSuccessful());
        SignInHelper.instance = null;
    }
}
