/*
 * Inflates the map layout named by the intent into the shared content container. It wires the
 * pause button and sound, subscribes to the map's game-state stream, and starts loading rewarded
 * videos. Every dialog goes through showDialog, so at most one of those is on screen. Pause and
 * crash dialogs get extra restart and exit buttons through menuDialog. Restart relaunches the same
 * intent and finishes this instance. onDestroy drops the state subscription and closes any open
 * dialog.
 */
package free.games.flight.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ads.VideoAdDialog;

import analytics.SessionManager;

import app.audio.SoundEffectPlayer;
import app.observers.CallbackSingleObserver;
import app.ui.listeners.GameplayClickListener;
import app.ui.listeners.GameplayEventListener;

import dialogs.DialogBuilder;

import free.games.flight.R;

import game.GameState;
import game.ui.AudioBaseActivity;

import gamemap.GameMapView;

import io.reactivex.disposables.CompositeDisposable;

import videoads.VideoAdsState;

/**
 * Plays the map whose layout the intent names ("layout"): the score, pause, the crash dialog, and
 * continuing after a crash by watching a rewarded video.
 */
public final class GameplayActivity extends AudioBaseActivity {
    public GameMapView mapView;
    public GameState gameState;
    public TextView scoreText;
    public final VideoAdsState videoAds = new VideoAdsState();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public Dialog dialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing "layout" extra falls back to the grass map; attachToRoot false means
        // dynamicContent only supplies layout params and the view is not added here.
        final View content = getLayoutInflater().inflate(getIntent().getIntExtra("layout", R.layout.gameplay_grass), binding.dynamicContent, false);
        setCurrentScreen(() -> content);
        mapView = content.findViewById(R.id.mapView);
        scoreText = content.findViewById(R.id.scoreText);
        content.findViewById(R.id.pauseButton).setOnClickListener(new GameplayClickListener(this, 3));
        // The default false means sound stays on when the key was never saved.
        boolean soundOff = preferences.sharedPreferences.getBoolean("PREF_KEY_GAMEPLAY_MUSIC_DISABLED", false);
        mapView.setHackSoundPool(new SoundEffectPlayer(this, !soundOff));
        // This is the map view's own object, so changes made here, such as running, are seen by
        // the map.
        gameState = mapView.gameState;
        CallbackSingleObserver states = new CallbackSingleObserver(new GameplayEventListener(this, 0),
                new GameplayEventListener(this, 1), new GameplayEventListener(this, 0));
        mapView.getGameMapObservable().subscribe(states);
        // Keeping the observer in disposables lets onDestroy cancel the state subscription.
        disposables.add(states);
        scoreText.setText(getString(R.string.gameplay_score, gameState.score));
        videoAds.load(this);
    }

    @Override
    public void onDestroy() {
        // The subscription is dropped first, so no state event reaches a half torn-down activity.
        disposables.dispose();
        // Passing null dismisses any open dialog before the activity goes away.
        showDialog(null);
        super.onDestroy();
    }

    /**
     * Replaces the dialog on screen, if any, with this one; null only closes it.
     */
    public void showDialog(Dialog next) {
        // The old dialog is dismissed before the field is replaced, otherwise it would stay on
        // screen with no reference to close it.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = next;
        if (next != null) {
            next.show();
        }
    }

    /**
     * A dialog of the builder's, with restart and exit buttons beside its own.
     */
    public Dialog menuDialog(DialogBuilder builder, int exitKind) {
        // build() returns the dialog unshown, so both extra buttons are set up before showDialog
        // displays it.
        Dialog menu = builder.build();
        View restart = menu.findViewById(R.id.restartButton);
        restart.setVisibility(View.VISIBLE);
        restart.setOnClickListener(new GameplayClickListener(this, 2));
        View exit = menu.findViewById(R.id.exitButton);
        exit.setVisibility(View.VISIBLE);
        exit.setOnClickListener(new GameplayClickListener(this, exitKind));
        return menu;
    }

    public void handleExit() {
        finish();
    }

    /**
     * The map starts again from the beginning.
     */
    public void handleRestart() {
        // A copy of the current intent keeps the "layout" extra, so the same map starts again in a
        // fresh activity.
        startActivity(new Intent(getIntent()));
        finish();
    }

    public void handlePause() {
        // running is cleared on the state shared with the map before the pause dialog appears.
        gameState.running = false;
        DialogBuilder builder = new DialogBuilder(this);
        builder.titleRes = R.string.dialog_paused_title;
        builder.messageRes = R.string.dialog_paused_message;
        builder.buttonTextRes = R.string.button_resume;
        builder.buttonListener = new GameplayClickListener(this, 8);
        showDialog(menuDialog(builder, 1));
    }

    public void handleCrash() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.titleRes = R.string.dialog_crashed_title;
        builder.messageRes = R.string.dialog_crashed_message;
        builder.buttonTextRes = R.string.dialog_crashed_button_continue_playing;
        builder.buttonListener = new GameplayClickListener(this, 4);
        Dialog crashed = menuDialog(builder, 0);
        ((TextView) crashed.findViewById(R.id.dialogMessage)).setText(getString(R.string.dialog_crashed_message, gameState.score));
        showDialog(crashed);
    }

    public void handleVideoAdsError() {
        // That dialog shows itself from its constructor and is not stored in dialog, so showDialog
        // and onDestroy do not close it.
        new VideoAdDialog(this);
    }

    /**
     * Logs a press of the button that shows this text.
     */
    public void trackButton(int stringRes) {
        Bundle bundle = new Bundle();
        // The resource entry name is logged rather than the translated text, for example
        // "button_close", so events match in every locale.
        bundle.putString("button", getResources().getResourceEntryName(stringRes));
        // SessionManager.instance must already be set, otherwise getInstance returns null and this
        // call throws.
        SessionManager.getInstance().analytics.logEvent("button_click", bundle);
    }
}
