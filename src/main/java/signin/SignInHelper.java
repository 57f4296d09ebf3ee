package signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/**
 * The client the app signed in with; set where the app is signed in.
 */
public final class SignInHelper {
    /**
     * Cleared by SignOutCallback once a sign-out completes.
     */
    public static SignInHelper instance;
    public final GoogleSignInClient client;

    public SignInHelper(GoogleSignInClient client) {
        this.client = client;
    }

    public static boolean isSignedIn(Context context) {
        // Asks Google sign-in for the last account and does not look at instance.
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }
}
