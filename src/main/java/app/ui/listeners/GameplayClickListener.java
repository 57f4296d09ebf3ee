/*
 * Routes clicks from gameplay buttons and dialogs to the gameplay activity, with the action chosen
 * by the integer kind given at construction. Most kinds call one handler on the activity directly.
 * The default kind removes crashed planes and resumes play. Kind 4 tries to show a rewarded video
 * ad. It wires the result to GameplayEventListener instances, kind 2 for the reward and kind 3 for
 * errors. It then logs an analytics event saying whether the video was shown.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;


import analytics.SessionManager;

import io.reactivex.Scheduler;

import handlers.ErrorHandler;

import observers.AdCallbacks;

import free.games.flight.R;
import free.games.flight.activity.GameplayActivity;

import free.games.gms.admob.VideoAdsException;

import helpers.Helpers;

import errors.ErrorAdTask;

import ads.VideoAdTask;

import tasks.DefaultAdTask;

import flight.model.CollidingPlaneModel;
import flight.model.PlaneModel;

import gamemap.GameMapView;

import videoads.VideoAdsState;

import game.GameState;

import java.util.ArrayList;
import java.util.Objects;

public final class GameplayClickListener implements View.OnClickListener
{
    /**
     * Selects the branch in onClick; it is fixed for the listener's lifetime, so each button needs
     * its own instance.
     */
    public final int kind;
    public final GameplayActivity activity;

    public GameplayClickListener(final GameplayActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        final GameplayActivity activity = this.activity;
        switch (kind) {
            // Reached by every kind not listed below, including kind 8, which
            // GameplayEventListener puts on the reward dialog's button.
            default: {
                Log.d("GameplayActivity", "handleRemoveCrashedPlanes() called");
                activity.showDialog(null);
                final GameMapView mapView = activity.mapView;
                final ArrayList<PlaneModel> list = new ArrayList<PlaneModel>();
                for (int i = 0; i < mapView.planes.size(); ++i) {
                    // The cast assumes every entry in the map's plane list is a
                    // CollidingPlaneModel; any other type throws ClassCastException here.
                    final PlaneModel plane = (CollidingPlaneModel)mapView.planes.get(i);
                    if (plane.isCrashed()) {
                        list.add(plane);
                        plane.setState(11);
                    }
                }
                // Crashed planes are gathered first and removed after the loop, because removing
                // while indexing through the list would skip the element after each removal.
                mapView.planes.removeAll(list);
                final GameState state = activity.gameState;
                // Clearing the crash flag and pushing the state through the observable lets
                // subscribers such as GameplayEventListener kind 0 pick up the resumed game.
                state.running = true;
                state.crashed = false;
                state.observable.next(state);
                return;
            }
            // Kinds 0 and 1 share the exit action, as do 3 and 5 for pause and 6 and 7 for crash.
            case 0: {
                activity.handleExit();
                return;
            }
            case 1: {
                activity.handleExit();
                return;
            }
            case 2: {
                activity.handleRestart();
                return;
            }
            case 3: {
                activity.handlePause();
                return;
            }
            case 7: {
                activity.handleCrash();
                return;
            }
            case 6: {
                activity.handleCrash();
                return;
            }
            case 5: {
                activity.handlePause();
                return;
            }
            case 4: {
                activity.trackButton(R.string.dialog_crashed_button_continue_playing);
                // A loaded rewarded ad is required; without one the else branch reports the error
                // and logs the event with false.
                if (activity.videoAds.rewardedAd != null) {
                    activity.stopMusic(true);
                    final VideoAdsState videoAds = activity.videoAds;
                    VideoAdTask task;
                    // On Firebase Test Lab devices no real ad is shown; the task fails instead
                    if (Objects.equals(Boolean.TRUE.toString(), Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"))) {
                        task = new ErrorAdTask(new ErrorHandler(new VideoAdsException(0), 2));
                    }
                    else {
                        videoAds.rewardedAd.show(activity, videoAds);
                        // The previous task is completed and replaced, so the subscription below
                        // attaches to a fresh task and not to a finished one.
                        videoAds.task.complete();
                        task = (videoAds.task = new DefaultAdTask());
                    }
                    // Both branches feed the same callbacks: rewards go to kind 2 and errors go to
                    // kind 3, which reaches GameplayEventListener's default error path.
                    final GameplayEventListener rewardListener = new GameplayEventListener(activity, 2);
                    final GameplayEventListener errorListener = new GameplayEventListener(activity, 3);
                    final Scheduler scheduler = Helpers.defaultScheduler;
                    final AdCallbacks adCallbacks = new AdCallbacks(rewardListener, errorListener, scheduler);
                    task.subscribe(adCallbacks);
                    // Adding the callbacks to the activity's disposables ties the subscription to
                    // the activity so it can be disposed along with it.
                    activity.disposables.add(adCallbacks);
                    final SessionManager sessionManager = SessionManager.getInstance();
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isAdsVideoShown", true);
                    sessionManager.analytics.logEvent("adsVideoShown", bundle);
                    // Marked as showing after the event is logged; GameplayEventListener clears
                    // this flag once the reward arrives.
                    activity.videoAds.showing = true;
                }
                else {
                    Log.e("GameplayActivity", "handleWatchVideo: videoAds is not loaded");
                    activity.handleVideoAdsError();
                    final SessionManager sessionManager = SessionManager.getInstance();
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isAdsVideoShown", false);
                    sessionManager.analytics.logEvent("adsVideoShown", bundle);
                }
                return;
            }
        }
    }
}
