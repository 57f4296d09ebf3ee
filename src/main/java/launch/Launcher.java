/*
 * idForLayout turns a gameplay layout into a leaderboard id, which show then opens.
 */
package launch;

import android.app.Activity;
import android.content.Context;

/**
 * Shows a map's leaderboard.
 */
public interface Launcher {
    String idForLayout(int layout);

    void show(Activity activity, Context context, String id);
}
