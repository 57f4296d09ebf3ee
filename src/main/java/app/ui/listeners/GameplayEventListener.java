/*
 * Receives reactive callbacks for the gameplay screen and forwards them to the activity according
 * to the kind set at construction. Kind 0 observes game-state updates. It stores the latest state
 * and posts score and crash updates to the UI thread. Kind 2 handles a granted video reward by
 * showing a success dialog and logging completion. Any other kind treats the value as a Throwable
 * and reports a video ad error. run() serves as a completion action that only logs the final
 * state.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import analytics.SessionManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import free.games.flight.R;
import free.games.flight.activity.GameplayActivity;

import dialogs.DialogBuilder;

import game.GameState;

public final class GameplayEventListener implements Consumer, Action
{
    public final int kind;
    public final GameplayActivity activity;

    public GameplayEventListener(final GameplayActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            // Covers kind 3, which GameplayClickListener uses as the ad error callback, and any
            // other unlisted kind; the error value itself is not inspected.
            default: {
                final Throwable error = (Throwable)o;
                final GameplayActivity activity = this.activity;
                activity.handleVideoAdsError();
                return;
            }
            case 0: {
                final GameState state = (GameState)o;
                final GameplayActivity activity = this.activity;
                Log.v("GameplayActivity", "onNext: " + state);
                // The state is stored before the UI work is posted, because GameplayScoreUpdater
                // reads activity.gameState when it runs.
                activity.gameState = state;
                // View updates go through runOnUiThread since this callback may arrive on a
                // background scheduler.
                activity.runOnUiThread(new GameplayScoreUpdater(activity, 0));
                if (activity.gameState.crashed) {
                    activity.runOnUiThread(new GameplayScoreUpdater(activity, 1));
                    return;
                }
                return;
            }
            case 2: {
                final RewardItem rewardItem = (RewardItem)o;
                final GameplayActivity activity = this.activity;
                final DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.titleRes = R.string.dialog_video_ads_success_title;
                dialogBuilder.messageRes = R.string.dialog_video_ads_success_message;
                // Kind 8 falls into GameplayClickListener's default branch, so pressing the button
                // clears crashed planes and resumes the game.
                final GameplayClickListener listener = new GameplayClickListener(activity, 8);
                dialogBuilder.buttonTextRes = R.string.dialog_video_ads_success_button_play;
                dialogBuilder.buttonListener = listener;
                activity.showDialog(dialogBuilder.build());
                final SessionManager sessionManager = SessionManager.getInstance();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("isFinished", true);
                sessionManager.analytics.logEvent("adsVideoFinished", bundle);
                activity.videoAds.showing = false;
                return;
            }
        }
    }

    @Override
    public final void run() {
        final GameplayActivity activity = this.activity;
        Log.e("GameplayActivity", "activity: done" + activity.gameState);
    }
}
