/*
 * Uses the layout's resource entry name as the leaderboard id. It then asks the Play Games
 * leaderboards client of the last signed-in account for that board's intent and starts it once the
 * task succeeds.
 */
package launchers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

import launch.Launcher;

/**
 * Shows the map's leaderboard on Google Play Games; a map's leaderboard is named after its layout.
 */
public final class GoogleLauncher implements Launcher {
    public final Activity activity;

    public GoogleLauncher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String idForLayout(int layout) {
        return activity.getResources().getResourceEntryName(layout);
    }

    @Override
    public void show(final Activity activity, Context context, String id) {
        // This uses the activity passed in, not the field, which only idForLayout reads.
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(context)).getLeaderboardIntent(id)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // 9004 is the request code the result returns under.
                        activity.startActivityForResult(intent, 9004);
                    }
                });
    }
}
