/*
 * Base activity that signs into Google games on every onStart: onCreate builds the sign-in client,
 * and onStart tries a silent sign-in whose listener falls back to the interactive sign-in screen
 * with request code 42001. onActivityResult handles that code: a returned account goes to the
 * subclass's onSignedIn, while a failure either restarts LaunchActivity or moves on to
 * SelectMapActivity. Subclasses supply onSignedIn, which both the silent and interactive paths
 * call.
 */
package app.signin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import free.games.flight.activity.LaunchActivity;
import free.games.flight.activity.SelectMapActivity;

import game.ui.AudioBaseActivity;

import java.util.Objects;

public abstract class SignInActivity extends AudioBaseActivity {
    public GoogleSignInClient googleSignInClient = null;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("GmsSigninActivity", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + intent + "]");
        // Only request code 42001, the one SilentSignInListener uses, is handled here; every other
        // result goes to the superclass.
        switch (requestCode) {
            case 42001: {
                Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    // getResult throws ApiException when sign-in failed, so the catch block is the
                    // failure path.
                    GoogleSignInAccount result = signedInAccountFromIntent.getResult(ApiException.class);
                    Log.e("GmsSigninActivity", "handleSignInResult: googleSignInAccount: " + result.getDisplayName());
                    onSignedIn(result);
                    return;
                } catch (ApiException e) {
                    Log.w("GmsSigninActivity", "signInResult:failed code=" + e.getStatusCode() + "; message: " + e.getMessage());
                    // The failure path requires the concrete activity to be a LaunchActivity,
                    // because it finishes and starts activities through that type.
                    LaunchActivity activity = (LaunchActivity) this;
                    Log.e("GmsSigninActivity", "onFailedLogin: ", e);
                    Log.e("LaunchActivity", "onFailedLogin() called: " + e);
                    // Only an exception whose message is exactly "4: " restarts LaunchActivity;
                    // any other failure continues to map selection without a signed-in account.
                    if (Objects.equals(e.getMessage(), "4: ")) {
                        Log.d("LaunchActivity", "restartLaunchActivity() called");
                        activity.finish();
                        activity.startActivity(new Intent(activity, LaunchActivity.class));
                        return;
                    }
                    Intent intent1 = new Intent(activity, SelectMapActivity.class);
                    activity.startActivity(intent1);
                    activity.finish();
                    return;
                }
            }
            default: {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The client must exist before onStart runs, since onStart calls silentSignIn on it
        // without a null check.
        this.googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("GmsSigninActivity", "signInSilently() called");
        // The listener runs on this activity's lifecycle and receives this activity both as the
        // activity to call back and as the context.
        googleSignInClient.silentSignIn().addOnCompleteListener(this, new SilentSignInListener(this, this));
    }

    public abstract void onSignedIn(GoogleSignInAccount googleSignInAccount);
}
