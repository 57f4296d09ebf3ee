/*
 * Handles the result of silent sign-in: on success the account goes to the activity's onSignedIn,
 * otherwise the interactive sign-in intent is started with request code 42001. That result then
 * returns to SignInActivity.onActivityResult.
 */
package app.signin;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SilentSignInListener implements OnCompleteListener {
    public final SignInActivity activity;

    public SilentSignInListener(SignInActivity activity, Context context) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        SignInActivity signInActivity = this.activity;
        if (task.isSuccessful()) {
            signInActivity.onSignedIn((GoogleSignInAccount) task.getResult());
        } else {
            Log.e("GmsSigninActivity", "signInSilently: task is NOT Successful");
            Log.d("GmsSigninActivity", "startSignInIntent() called");
            // Request code 42001 must match the case that SignInActivity.onActivityResult handles.
            signInActivity.startActivityForResult(signInActivity.googleSignInClient.getSignInIntent(), 42001);
        }
    }
}
