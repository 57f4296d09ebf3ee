/*
 * Pauses and resumes the background music as the system grants or removes audio focus. Any of the
 * three loss codes pauses the underlying MediaPlayer directly. Any of the four gain codes restarts
 * playback through start2, unless the player's forcedPause flag is set. Any other code is only
 * logged as an error.
 */
package app.audio;

import android.media.AudioManager;
import android.util.Log;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final HackMediaPlayer player;

    public AudioFocusListener(final HackMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Transient and duckable losses are handled like a permanent loss: playback is paused
        // rather than lowered in volume, and forcedPause keeps the value it had, so a later gain
        // can resume.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Log.v("HackMediaPlayer", "audiofocus: pause() focusChange: " + focusChange);
            boolean forcedPause = player.forcedPause;
            Log.v("HackMediaPlayer", "pause() called");
            player.forcedPause = forcedPause;
            player.mediaPlayer.pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
                || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            Log.v("HackMediaPlayer", "audiofocus: start() forcedPause: + " + player.forcedPause + " focusChange: " + focusChange);
            // Only pauses caused by focus loss are undone here; a pause made through pause(true)
            // leaves forcedPause set and outlasts the return of focus.
            if (!player.forcedPause) {
                player.start2();
            }
        } else {
            Log.e("HackMediaPlayer", "onAudioFocusChange: focusChange: " + focusChange);
        }
    }
}
