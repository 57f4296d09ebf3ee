/*
 * Owns the looping background music MediaPlayer and ties it to system audio focus. Callers run
 * init first to create the player, then start, which plays only if focus is granted; pause and
 * release act on that same player. The forcedPause flag is shared with AudioFocusListener, which
 * pauses on focus loss and resumes on gain only while the flag is false. So a pause requested with
 * true lasts through later focus changes.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import free.games.flight.R;

public final class HackMediaPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer mediaPlayer = null;
    /**
     * True while playback is held by an explicit pause(true); start2 clears it each time playback
     * starts.
     */
    public boolean forcedPause = false;
    public final AudioFocusListener focusListener = new AudioFocusListener(this);

    public HackMediaPlayer() {
        Log.v("HackMediaPlayer", "HackMediaPlayer() called");
    }

    /**
     * Prepares the background music to play in a loop, with this object as its error and
     * completion listener.
     */
    public void init(final Context context, final AudioManager audioManager) {
        Log.v("HackMediaPlayer", "init() called");
        // init must run before any method that touches mediaPlayer, because the field stays null
        // until this line.
        mediaPlayer = MediaPlayer.create(context, R.raw.background_music);
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Plays only when audio focus is granted.
     */
    public void start(final AudioManager audioManager) {
        if (requestAudioFocus(audioManager)) {
            start2();
        }
    }

    public void pause(final boolean forcedPause) {
        Log.v("HackMediaPlayer", "pause() called");
        this.forcedPause = forcedPause;
        mediaPlayer.pause();
    }

    public void release(final AudioManager audioManager) {
        Log.v("HackMediaPlayer", "release() called");
        // Focus is given up before the player is released; once released, the MediaPlayer cannot
        // be started or paused again.
        audioManager.abandonAudioFocus(focusListener);
        mediaPlayer.release();
    }

    public void start2() {
        Log.v("HackMediaPlayer", "start() called");

        forcedPause = false;
        mediaPlayer.start();
    }

    public boolean requestAudioFocus(final AudioManager audioManager) {
        Log.v("HackMediaPlayer", "requestAudioFocusForMyApp() called with: audioManager = [" + audioManager + "]");
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.v("AudioFocus", "Audio focus received");
            return true;
        } else {
            Log.v("AudioFocus", "Audio focus NOT received");
            return false;
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        Log.v("HackMediaPlayer", "onCompletion() called with: mp = [" + mp + "]");
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        Log.e("HackMediaPlayer", "onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion.
        return false;
    }
}
