/*
 * Handles clicks on the settings screen, with the action selected by the kind given at
 * construction. Kinds 0 and 1 close this screen or the whole task. Kinds 2 and 3 toggle the
 * background and gameplay music flags. Each toggle persists its flag to shared preferences and
 * redraws its button. Any other kind signs out if a user is signed in and restarts at the launch
 * screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import free.games.flight.activity.LaunchActivity;
import free.games.flight.activity.SettingsActivity;

import bindings.SettingsBinding;

import prefs.PreferenceStore;

import signin.SignInHelper;
import signin.SignOutCallback;

public final class SettingsClickListener implements View.OnClickListener
{
    public final int kind;
    public final SettingsActivity activity;

    public SettingsClickListener(final SettingsActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        final SettingsActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Log.d("SettingsActivity", "clickButtonStart() called");
                activity.finish();
                return;
            }
            case 1: {
                Log.d("SettingsActivity", "clickButtonExit() called");
                // finishAffinity closes this activity and every activity below it in the task with
                // the same affinity, not just the settings screen.
                activity.finishAffinity();
                return;
            }
            case 2: {
                Log.d("SettingsActivity", "clickButtonBackgroundMusic() called");
                // Only the background toggle starts or stops playback right away; the gameplay
                // toggle below only stores its flag.
                if (activity.backgroundMusicDisabled) {
                    activity.startMusic();
                    activity.backgroundMusicDisabled = false;
                }
                else {
                    activity.backgroundMusicDisabled = true;
                    activity.stopMusic(true);
                }
                final PreferenceStore preferences = activity.preferences;
                final boolean disabled = activity.backgroundMusicDisabled;
                final SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
                editor.putBoolean("PREF_KEY_BACKGROUND_MUSIC_DISABLED", disabled);
                // apply() queues the write asynchronously, so the in-memory flag, not the stored
                // preference, is the value used for the toggle update that follows.
                editor.apply();
                SettingsActivity.updateToggle(((SettingsBinding)activity.binding).backgroundMusicButton, activity.backgroundMusicDisabled);
                return;
            }
            case 3: {
                Log.d("SettingsActivity", "clickButtonGameplayMusic() called");
                // XOR with true flips the flag: false becomes true and true becomes false.
                activity.gameplayMusicDisabled ^= true;
                final PreferenceStore preferences = activity.preferences;
                final boolean disabled = activity.gameplayMusicDisabled;
                final SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
                editor.putBoolean("PREF_KEY_GAMEPLAY_MUSIC_DISABLED", disabled);
                editor.apply();
                SettingsActivity.updateToggle(((SettingsBinding)activity.binding).gameplayMusicButton, activity.gameplayMusicDisabled);
                return;
            }
            default: {
                if (SignInHelper.isSignedIn(activity)) {
                    final SignInHelper helper = SignInHelper.instance;
                    if (helper == null) {
                        // Being signed in while the helper instance is null is treated as an
                        // invalid state and aborts the click with an exception.
                        throw new IllegalStateException("googleSignInClient is null");
                    }
                    // Sign-out completes asynchronously, and the navigation below does not wait
                    // for it.
                    helper.client.signOut().addOnCompleteListener(new SignOutCallback());
                }
                final Intent intent = new Intent(activity.getApplicationContext(), LaunchActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above the launch screen if it is
                // already running.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Finishing the affinity after starting LaunchActivity clears the old screens, so
                // the app restarts from the launch screen.
                ActivityCompat.finishAffinity(activity);
                return;
            }
        }
    }
}
