package observers;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

/**
 * Hands a video ad task's outcome to its two listeners on the given scheduler: the reward to the
 * first, an error to the second. Disposing it drops the outcome.
 */
public final class AdCallbacks implements Disposable {
    public final Consumer onReward;
    public final Consumer onError;
    public final Scheduler scheduler;
    /**
     * Starts as an empty disposable, so dispose and isDisposed work before any task is subscribed.
     */
    public Disposable subscription = Disposables.empty();

    public AdCallbacks(Consumer onReward, Consumer onError, Scheduler scheduler) {
        this.onReward = onReward;
        this.onError = onError;
        this.scheduler = scheduler;
    }

    @Override
    public void dispose() {
        // Drops the task's outcome by ending the current subscription.
        subscription.dispose();
    }

    @Override
    public boolean isDisposed() {
        return subscription.isDisposed();
    }
}
