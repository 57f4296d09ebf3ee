/*
 * Owns a single HackMediaPlayer that is created on the first play request and reused afterwards.
 * Callers holding the service use startForActivity, createOrStartMediaPlayer and pauseMediaPlayer
 * directly. Each bind carries an action code that onBind turns into play, pause or release before
 * it returns the shared binder. Pause and release skip their work when nothing has played yet.
 */
package free.games.flight.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import free.games.flight.R;

import java.util.ArrayList;

import app.audio.HackMediaPlayer;

import binder.MediaPlayerBinder;

public class MediaPlayerService extends Service {

    public static final int ACTION_PLAY = 0;

    private static final int ACTION_PAUSE = 4;

    private static final int ACTION_DIE = 6;

    /**
     * The same binder is returned from each onBind call that does not throw.
     */
    public final MediaPlayerBinder binder = new MediaPlayerBinder(this);

    public final ArrayList activityNames = new ArrayList();

    public HackMediaPlayer hackPlayer = null;

    /**
     * Goes from false to true on any forced pause, and nothing in this class resets it; for
     * example pause(true) then pause(false) passes true to the player both times.
     */
    public boolean forcedPaused = false;

    public final void startForActivity(String activityName) {
        // A name already in the list is not added again, but playback is still started.
        if (!activityNames.contains(activityName)) {
            activityNames.add(activityName);
        }
        Log.v(MediaPlayerService.class.getSimpleName(), "audioCreateOrStart() called with: activityName = [" + activityName + "] size: " + activityNames.size());
        createOrStartMediaPlayer();
    }

    public final void createOrStartMediaPlayer() {
        Log.v(MediaPlayerService.class.getSimpleName(), "mediaPlayerCreateOrStart() called");
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // init runs only when the player is first created; start runs on every call.
        if (hackPlayer == null) {
            hackPlayer = new HackMediaPlayer();
            hackPlayer.init(MediaPlayerService.this, audioManager);
        }
        hackPlayer.start(audioManager);
    }

    public final void pauseMediaPlayer(boolean force) {
        forcedPaused = force || forcedPaused;
        Log.v(MediaPlayerService.class.getSimpleName(), ("mediaPlayerPause() called with: force = [" + force + "] forcedPaused = [" + forcedPaused + "]"));
        // A pause requested before any play has no player to pause yet.
        if (hackPlayer != null) {
            hackPlayer.pause(forcedPaused);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        Log.v(MediaPlayerService.class.getSimpleName(), "onHandleIntent() called with: intent = [" + intent + "]");
        // An intent without this extra defaults to ACTION_DIE and releases the player.
        int action = intent.getIntExtra("media_player_action", ACTION_DIE);
        switch (action) {
            case ACTION_PLAY:
                createOrStartMediaPlayer();
                break;
            case ACTION_PAUSE:
                pauseMediaPlayer(false);
                break;
            case ACTION_DIE:
                Log.v(MediaPlayerService.class.getSimpleName(), "mediaPlayerDestroy() called");
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Nothing to release when no play request created the player.
                if (hackPlayer != null) {
                    hackPlayer.release(audioManager);
                }
                break;
            default:
                // Unknown codes throw before the binder is returned.
                throw new IllegalStateException("Unknown actions: " + action);
        }
        return binder;
    }
}
