/*
 * Consumer for the launch screen's reactive streams, with behaviour chosen by the kind given at
 * construction. Kind 0 receives a Boolean whose value is ignored, opens map selection and finishes
 * the launch activity. Any other kind receives a Long tick, also ignored, and swaps the message
 * text for a randomly chosen string resource.
 */
package app.ui.listeners;

import android.content.Intent;

import free.games.flight.activity.LaunchActivity;
import free.games.flight.activity.SelectMapActivity;

import common.RandomUtils;

import bindings.LaunchBinding;

import io.reactivex.functions.Consumer;

public final class LaunchCallback implements Consumer
{
    public final int kind;
    public final LaunchActivity activity;

    public LaunchCallback(final LaunchActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(final Object o) {
        switch (this.kind) {
            case 0: {
                final Boolean b = (Boolean)o;
                final LaunchActivity activity = this.activity;
                activity.startActivity(new Intent(activity, SelectMapActivity.class));
                // Finishing the launch activity removes it from the back stack, so back from map
                // selection does not return to the launch screen.
                activity.finish();
                return;
            }
            default: {
                final Long tick = (Long)o;
                final LaunchActivity activity = this.activity;
                // Picks one of launch_message_N at random; RandomUtils.nextInt(10) must yield only
                // indices that exist as string resources, or getIdentifier returns 0 and setText
                // fails.
                final String string = "launch_message_" + RandomUtils.nextInt(10);
                ((LaunchBinding)activity.binding).messageText.setText(activity.getResources().getIdentifier(string, "string", activity.getPackageName()));
                return;
            }
        }
    }
}
