package states;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The upstream slot of an observer: set once, then DISPOSED.
 */
public final class SubscriptionStates {
    public static final DisposableHelper DISPOSED = DisposableHelper.DISPOSED;

    public static boolean dispose(AtomicReference<Disposable> field) {
        // True only for the call that moves the slot to DISPOSED; a slot already DISPOSED gives
        // false.
        return DisposableHelper.dispose(field);
    }

    /**
     * A second upstream is disposed and reported; returns whether this one was stored.
     */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable upstream) {
        return DisposableHelper.setOnce(field, upstream);
    }
}
