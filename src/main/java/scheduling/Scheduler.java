package scheduling;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import free.games.flight.R;

import launch.Launcher;

/**
 * The leaderboard launcher for a player who is not signed in: there is no leaderboard to show, so
 * it tells the player to sign in.
 */
public final class Scheduler implements Launcher {
    /**
     * The caller has no account to give (null).
     */
    public Scheduler(GoogleSignInAccount account) {
    }

    @Override
    public String idForLayout(int layout) {
        // There is no id without a signed-in account, and show ignores id.
        return null;
    }

    @Override
    public void show(Activity activity, Context context, String id) {
        // Only a toast is shown; the activity is not used.
        Toast.makeText(context, R.string.leaderboard_sign_in, Toast.LENGTH_LONG).show();
    }
}
