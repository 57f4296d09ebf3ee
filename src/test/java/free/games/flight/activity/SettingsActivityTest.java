/*
 * Checks the settings screen: back and exit both finish it, the two music toggles write their
 * disabled flags to shared preferences and update their labels, the background toggle stops and
 * restarts the music at once, and sign-out clears the stored account and returns to the launch
 * screen. Each test relies on Screens to reset PreferenceStore and SignInHelper first.
 */
package free.games.flight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ToggleButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import free.games.flight.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import prefs.PreferenceStore;
import signin.SignInHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends Screens {
    @Test
    public void backClosesSettingsAndExitClosesTheTask() {
        SettingsActivity back = start(SettingsActivity.class);
        click(back, R.id.backButton);
        assertTrue(back.isFinishing());
        SettingsActivity exit = start(SettingsActivity.class);
        click(exit, R.id.exitButton);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void togglesAreStoredShownAndTheMusicFollowsAtOnce() {
        SettingsActivity settings = start(SettingsActivity.class);
        // Reads the same SharedPreferences the activity writes to, through the store's singleton.
        SharedPreferences stored = PreferenceStore.getInstance(app).sharedPreferences;
        ToggleButton background = settings.findViewById(R.id.backgroundMusicButton);
        ToggleButton gameplay = settings.findViewById(R.id.gameplayMusicButton);
        // With fresh preferences, both toggles start checked and the music is playing.
        assertTrue(playing() && background.isChecked() && gameplay.isChecked());

        click(settings, R.id.backgroundMusicButton);
        assertFalse(playing());
        // Each default passed is the opposite of the expected value, so a missing key fails the
        // check.
        assertTrue(stored.getBoolean("PREF_KEY_BACKGROUND_MUSIC_DISABLED", false));
        assertEquals("Music: off", background.getText().toString());
        click(settings, R.id.backgroundMusicButton);
        assertTrue(playing());
        assertFalse(stored.getBoolean("PREF_KEY_BACKGROUND_MUSIC_DISABLED", true));
        assertTrue(background.isChecked());

        click(settings, R.id.gameplayMusicButton);
        assertTrue(stored.getBoolean("PREF_KEY_GAMEPLAY_MUSIC_DISABLED", false));
        assertFalse(gameplay.isChecked());
        // The gameplay toggle changes only its own flag, and the background music keeps playing.
        assertTrue(playing());
    }

    @Test
    public void signOutSignsOutAndReturnsToTheLaunchScreen() {
        signIn();
        // Stores an account, then installs a helper with a games sign-in client so the sign-out
        // button has a client to sign out of.
        SignInHelper.instance = new SignInHelper(GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN));
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.signOutButton);
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        Intent launch = shadowOf(settings).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP removes any screens above an existing launch activity in the
        // task.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }
}
