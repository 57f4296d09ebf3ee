/*
 * Runnable posted to the UI thread by GameplayEventListener: kind 0 refreshes the score label, and
 * any other kind runs the activity's crash handling.
 */
package app.ui.listeners;

import free.games.flight.R;
import free.games.flight.activity.GameplayActivity;

public final class GameplayScoreUpdater implements Runnable
{
    public final int kind;
    public final GameplayActivity activity;

    public GameplayScoreUpdater(final GameplayActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.activity.handleCrash();
                return;
            }
            case 0: {
                // The score is read when the runnable executes, not when it is posted, so it shows
                // the latest stored state.
                final int score = this.activity.gameState.score;
                this.activity.scoreText.setText(this.activity.getResources().getString(R.string.gameplay_score, score));
                return;
            }
        }
    }
}
