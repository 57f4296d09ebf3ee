/*
 * An abstract activity base that builds a full-screen immersive layout and connects each activity
 * to a shared music service. onCreate inflates the layout and loads preferences. onResume reads
 * the music settings and then either binds the service or registers with it again. onPause removes
 * this activity's name from the service's list and schedules a delayed pause task. onDestroy
 * unbinds, and it stops the service only when no activity name is left in that list.
 */
package game.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import free.games.flight.R;
import free.games.flight.activity.LaunchActivity;
import free.games.flight.service.MediaPlayerService;

import binding.ContentBinding;
import prefs.PreferenceStore;
import util.ViewFinder;
import binder.MediaPlayerBinder;
import screen.Screen;
import analytics.SessionManager;
import task.MusicPauseTask;

/**
 * The activity is its own ServiceConnection, so the same object is passed to bindService and to
 * unbindService.
 */
public abstract class AudioBaseActivity extends AppCompatActivity implements ServiceConnection {

    public ContentBinding binding;

    public Screen currentScreen;

    public PreferenceStore preferences;

    /**
     * Stays null until onServiceConnected delivers the binder, and goes back to null on
     * disconnect; every method here checks for null before using it.
     */
    public MediaPlayerService mediaPlayerService = null;

    /** Set once startMusic binds; the binding stays until onDestroy unbinds it. */
    public boolean serviceBound = false;

    /**
     * Re-read from preferences on every onResume, and forced to true for LaunchActivity.
     */
    public boolean backgroundMusicDisabled = false;

    /**
     * Only stored here; nothing in this class reads it.
     */
    public boolean gameplayMusicDisabled = false;

    /**
     * With no service yet, this binds with BIND_AUTO_CREATE and marks it bound at once, before the
     * connection exists; the activity registers later, in onServiceConnected. With a service
     * already held, it registers this activity's simple class name directly.
     */
    public final void startMusic() {
        Log.v("AudioHackActivity", "mediaPlayerServiceCreateOrStart() called");
        if (mediaPlayerService == null) {
            Intent intent = new Intent(this, MediaPlayerService.class);
            intent.putExtra("media_player_action", 0);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        } else {
            mediaPlayerService.startForActivity(getClass().getSimpleName());
        }
    }

    /**
     * Removes this activity's name from the service. When toBeDestroyed is true it also pauses the
     * player at once. In every case it posts a MusicPauseTask that runs 400 ms later on a new
     * Handler.
     */
    public final void stopMusic(final boolean toBeDestroyed) {
        Log.v("AudioHackActivity", "mediaPlayerServicePause() called with: force = [" + toBeDestroyed + "]");
        if (mediaPlayerService == null) {
            return;
        }
        String activityName = getClass().getSimpleName();
        // The local copy lets the later calls and the delayed task share one instance, even if
        // onServiceDisconnected clears the field.
        final MediaPlayerService mediaPlayerService = this.mediaPlayerService;
        mediaPlayerService.activityNames.remove(activityName);
        Log.v("MediaPlayerService", "audioPause: size: " + mediaPlayerService.activityNames.size());
        if (toBeDestroyed) {
            mediaPlayerService.pauseMediaPlayer(true);
        }
        new Handler().postDelayed(new MusicPauseTask(1, mediaPlayerService, toBeDestroyed), 400L);
    }

    /**
     * This method calls super.onCreate itself, so onCreate must route through it. It fails fast
     * with the resource name when layout_default lacks dynamicContent.
     */
    public final void initLayout(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.layout_default, null, false);
        RelativeLayout dynamicContent = (RelativeLayout) ViewFinder.find(R.id.dynamicContent, root);
        if (dynamicContent == null) {
            String missingId = root.getResources().getResourceName(R.id.dynamicContent);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RelativeLayout rootLayout = (RelativeLayout) root;
        binding = new ContentBinding(rootLayout, dynamicContent);
        setContentView(rootLayout);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        // Hides the status and navigation bars; in sticky mode a swipe reveals them only for a
        // moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The SessionManager singleton is created once, from the first activity that reaches this
        // point.
        if (SessionManager.instance == null) {
            SessionManager.instance = new SessionManager(this);
        }
    }

    /**
     * Reapplies the immersive flags whenever the window regains focus, because focus changes can
     * bring the system bars back.
     */
    public final void handleWindowFocus(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        handleWindowFocus(hasFocus);
    }

    public final void setCurrentScreen(Screen screen) {
        this.currentScreen = screen;
        // Adds the screen's view to the container without removing any earlier view.
        binding.dynamicContent.addView(screen.getView());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initLayout(savedInstanceState);
        // Must be set before onResume, which reads sharedPreferences from it.
        preferences = PreferenceStore.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.v("AudioHackActivity", "mediaPlayerServiceDestroy() called");

        // unbindService does not call onServiceDisconnected, so the service field may still hold a
        // reference after this.
        if (serviceBound) {
            unbindService(this);
        }

        final MediaPlayerService mediaPlayerService = this.mediaPlayerService;
        if (mediaPlayerService == null) {
            return;
        }
        // Stop the service only when no other activity still uses the music
        boolean isSomeActivityPlayingMusic = mediaPlayerService.activityNames.size() > 0;
        if (!isSomeActivityPlayingMusic) {
            Intent intent = new Intent(this, MediaPlayerService.class);
            intent.putExtra("media_player_action", 6);
            stopService(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes false, so the player is not paused at once; only the delayed task is scheduled.
        stopMusic(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.backgroundMusicDisabled = preferences.sharedPreferences.getBoolean(
                "PREF_KEY_BACKGROUND_MUSIC_DISABLED",
                false);
        this.gameplayMusicDisabled = preferences.sharedPreferences.getBoolean(
                "PREF_KEY_GAMEPLAY_MUSIC_DISABLED",
                false);
        // LaunchActivity always skips music, whatever the stored preference says.
        if (this instanceof LaunchActivity) {
            Log.d("AudioHackActivity", "onCreate() LaunchActivity; disable sound");
            backgroundMusicDisabled = true;
        }
        if (!backgroundMusicDisabled) {
            startMusic();
        }
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // Casts the binder to MediaPlayerBinder to reach the service, then registers this activity
        // just as startMusic does once the service is known.
        mediaPlayerService = ((MediaPlayerBinder) service).service;
        mediaPlayerService.startForActivity(getClass().getSimpleName());
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        mediaPlayerService = null;
    }

}
