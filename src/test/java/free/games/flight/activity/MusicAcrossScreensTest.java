/*
 * Checks that background music survives moving between screens, stays off once it is switched off
 * in settings, and pauses only after the last screen has been paused for a while. Both tests drive
 * activity lifecycles with ActivityControllers against the shared service from Screens, and they
 * advance the main looper's clock by hand.
 */
package free.games.flight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import free.games.flight.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MusicAcrossScreensTest extends Screens {
    /**
     * Advances the paused main-looper clock and runs every task due by then, so delayed pauses
     * fire without real waiting.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void movingBetweenScreensKeepsTheMusicAndTurningItOffHolds() {
        ActivityController<SelectMapActivity> select = Robolectric.buildActivity(SelectMapActivity.class).setup();
        assertTrue(playing());
        select.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        wait(500);
        assertTrue(playing());

        click(settings.get(), R.id.backgroundMusicButton);
        assertFalse(playing());
        settings.pause().stop().destroy();
        select.resume();
        wait(500);
        assertFalse(playing());
    }

    @Test
    public void leavingTheLastScreenPausesAfter400msAndTheServiceStops() {
        ActivityController<SelectMapActivity> select = Robolectric.buildActivity(SelectMapActivity.class).setup();
        select.pause();
        // The music still plays 300 ms after the pause and has stopped by 500 ms, which brackets
        // the delay.
        wait(300);
        assertTrue(playing());
        wait(200);
        assertFalse(playing());
        assertFalse(music.forcedPaused);

        select.resume();
        assertTrue(playing());
        // stopMusic(true) sets forcedPaused, unlike the timed pause above, which left it false.
        select.get().stopMusic(true);
        assertFalse(playing());
        assertTrue(music.forcedPaused);
        select.pause().stop().destroy();
        Intent stopped = shadowOf(app).getNextStoppedService();
        // Destroying the last screen stops the service with an intent whose action extra is 6.
        assertEquals(6, stopped.getIntExtra("media_player_action", 0));
    }
}
