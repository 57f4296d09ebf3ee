/*
 * Checks the map picker: cycling through its three maps in both directions, starting gameplay with
 * the shown map's layout and a logged level_start event, opening settings, and opening the
 * leaderboard only once an account is stored.
 */
package free.games.flight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import free.games.flight.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectMapActivityTest extends Screens {
    /**
     * Reads the map name label as it is displayed.
     */
    private static String shown(SelectMapActivity select) {
        return ((TextView) select.findViewById(R.id.mapName)).getText().toString();
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        SelectMapActivity select = start(SelectMapActivity.class);
        assertEquals("Grass airfield", shown(select));
        click(select, R.id.nextButton);
        assertEquals("Desert airfield", shown(select));
        // Three next clicks from the first map land back on it, so the list has three entries, and
        // previous from the first map wraps to the last.
        click(select, R.id.nextButton);
        click(select, R.id.nextButton);
        assertEquals("Grass airfield", shown(select));
        click(select, R.id.previousButton);
        assertEquals("Aircraft carrier", shown(select));
    }

    @Test
    public void startOpensTheShownMapAndSettingsOpensSettings() {
        SelectMapActivity select = start(SelectMapActivity.class);
        click(select, R.id.nextButton);
        click(select, R.id.startButton);
        Intent gameplay = shadowOf(select).getNextStartedActivity();
        assertEquals(GameplayActivity.class.getName(), gameplay.getComponent().getClassName());
        // The layout extra tells gameplay which map to show, here the desert one after a single
        // next click.
        assertEquals(R.layout.gameplay_desert, gameplay.getIntExtra("layout", 0));
        assertTrue(logged("level_start", "mapName=map_desert"));
        click(select, R.id.settingsButton);
        assertEquals(".activity.SettingsActivity", started(select).get(0));
    }

    @Test
    public void leaderboardNeedsSignIn() {
        SelectMapActivity select = start(SelectMapActivity.class);
        click(select, R.id.leaderboardButton);
        assertEquals(select.getString(R.string.leaderboard_sign_in), ShadowToast.getTextOfLatestToast());
        // Without a stored account, only a toast appears and no activity is started.
        assertTrue(started(select).isEmpty());

        signIn();
        click(select, R.id.leaderboardButton);
        // The leaderboard is started for result, so it is read from the for-result queue. Its id
        // belongs to the grass map because that map is shown.
        Intent leaderboard = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals("gameplay_grass", leaderboard.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }
}
