/*
 * Observer that routes each signal to a callback and keeps the upstream Disposable in its
 * AtomicReference value. onSubscribe stores the subscription once and then passes this observer to
 * the onSubscribe consumer. onError and onComplete first swap the value to DISPOSED, so later
 * signals are dropped, except errors, which still reach ErrorHandler. A throwing onNext callback
 * disposes upstream and turns into onError.
 */
package app.observers;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import errors.ErrorHandler;

import io.reactivex.exceptions.CompositeException;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import states.SubscriptionStates;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import util.TaskUtils;

public final class CallbackSingleObserver extends AtomicReference implements Observer, Disposable {
    public final Consumer onNext;
    public final Consumer onError;
    public final Action onComplete;
    public final Consumer onSubscribe;

    /**
     * The first argument receives each item and the third runs on completion.
     */
    public CallbackSingleObserver(Consumer onNext, Consumer onError, Action onComplete) {
        super();
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        // The subscription callback is fixed to TaskUtils.defaultReceiver and is not set by the
        // constructor.
        this.onSubscribe = TaskUtils.defaultReceiver;
    }

    @Override
    public final void onNext(Object o) {
        // Items that arrive after a terminal signal or dispose are ignored.
        boolean isDone = get() == SubscriptionStates.DISPOSED;

        if (!isDone) {
            try {
                onNext.accept(o);
            } catch (Throwable e) {
                ErrorHandler.rethrowIfFatal(e);
                ((Disposable) get()).dispose();
                // Disposing upstream first stops further items before the failure is delivered as
                // a terminal error.
                onError(e);
            }
        }
    }

    @Override
    public final void onComplete() {
        Object current = get();
        boolean disposed = current == SubscriptionStates.DISPOSED;
        if (!disposed) {
            // Setting DISPOSED before the callback runs means a re-entrant or later onNext or
            // onComplete is ignored.
            lazySet(SubscriptionStates.DISPOSED);

            try {
                onComplete.run();
            } catch (Throwable e) {
                ErrorHandler.rethrowIfFatal(e);
                ErrorHandler.report(e);
            }
        }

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
        // setOnce returns true only for the first subscription, so the callback runs at most once.
        if (SubscriptionStates.setOnce(this, subscription)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable e) {
                ErrorHandler.rethrowIfFatal(e);
                subscription.dispose();
                onError(e);
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        boolean isDisposed = get() == SubscriptionStates.DISPOSED;

        if (!isDisposed) {
            lazySet(SubscriptionStates.DISPOSED);

            try {
                onError.accept(e);
                return;
            } catch (Throwable e1) {
                ErrorHandler.rethrowIfFatal(e1);
                // When the error callback itself throws, both the original error and the new one
                // are reported together, e.g. [e, e1].
                ErrorHandler.report(new CompositeException(Arrays.asList(e, e1)));
            }
        } else {
            // An error after termination is still reported rather than lost.
            ErrorHandler.report(e);
        }

    }
}
