/*
 * Runs an Action when a Completable finishes and, on error, reports the failure wrapped in
 * OnErrorNotImplementedException through ErrorHandler. The AtomicReference value holds the
 * upstream Disposable, stored once by onSubscribe, and is replaced by the DISPOSED marker after
 * completion, error or dispose.
 */
package app.observers;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import errors.ErrorHandler;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.atomic.AtomicReference;

import states.SubscriptionStates;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public final class CallbackCompletableObserver extends AtomicReference implements CompletableObserver, Disposable, Consumer {
    public final Action action;
    // Errors are handed to this object's own accept().
    public final CallbackCompletableObserver self = this;

    public CallbackCompletableObserver(Action action) {
        this.action = action;
    }

    @Override
    public final void onComplete() {
        try {
            action.run();
        } catch (Throwable e) {
            // Fatal throwables propagate from here; any other failure of the action is reported,
            // and the observer is still marked disposed below.
            ErrorHandler.rethrowIfFatal(e);
            ErrorHandler.report(e);
        }

        // Marking DISPOSED after the terminal signal makes isDisposed() return true from then on.
        lazySet(SubscriptionStates.DISPOSED);
    }

    @Override
    public final void dispose() {
        SubscriptionStates.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return get() == SubscriptionStates.DISPOSED;
    }

    @Override
    public final void onSubscribe(Disposable subscription) {
        SubscriptionStates.setOnce(this, subscription);
    }

    @Override
    public final void accept(Object o) {
        // Only onError calls this here, so the argument is always a Throwable on that path.
        Throwable e = (Throwable) o;

        ErrorHandler.report(new OnErrorNotImplementedException(e));
    }

    @Override
    public final void onError(Throwable e) {
        try {
            // If the wrapping and reporting itself throws, the fallback below reports that second
            // throwable instead.
            self.accept(e);
        } catch (Throwable e1) {
            ErrorHandler.rethrowIfFatal(e1);
            ErrorHandler.report(e1);
        }

        lazySet(SubscriptionStates.DISPOSED);
    }
}
