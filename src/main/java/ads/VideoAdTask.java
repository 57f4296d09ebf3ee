package ads;

import io.reactivex.Maybe;

import observers.AdCallbacks;

/**
 * One showing of a rewarded video: its outcome is the reward, an error, or nothing when the
 * showing ended without either.
 */
public abstract class VideoAdTask {
    public abstract Maybe<Object> outcome();

    public final void subscribe(AdCallbacks callbacks) {
        // The subscription is kept in callbacks so it can be disposed later. An empty outcome
        // calls neither onReward nor onError.
        callbacks.subscription = outcome().observeOn(callbacks.scheduler).subscribe(callbacks.onReward, callbacks.onError);
    }
}
