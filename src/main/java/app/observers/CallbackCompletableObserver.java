package app.observers;

import actions.CompletionAction;

import callbacks.Callback;
import callbacks.Receiver;

import errors.ErrorHandler;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.atomic.AtomicReference;

import states.SubscriptionStates;

import streams.CompletionObserver;

import subscriptions.Subscription;

/**
 * Runs one action when the source completes and only reports errors. The reference holds the
 * upstream subscription or DISPOSED.
 */
public final class CallbackCompletableObserver extends AtomicReference implements CompletionObserver, Subscription, Receiver {
    public final Callback action;
    // Errors are handed to this object's own accept().
    public final CallbackCompletableObserver self = this;

    public CallbackCompletableObserver(CompletionAction action) {
        this.action = action;
    }

    @Override
    public final void onComplete() {
        try {
            // Non-fatal errors from the action are reported, not propagated. Fatal ones are
            // rethrown.
            action.run();
        } catch (Throwable e) {
            ErrorHandler.rethrowIfFatal(e);
            ErrorHandler.report(e);
        }

        // Marks this observer terminated after either terminal event.
        lazySet(SubscriptionStates.DISPOSED);
    }

    @Override
    public final void dispose() {
        SubscriptionStates.dispose(this);
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        SubscriptionStates.setOnce(this, subscription);
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;

        // There is no error callback, so each error is wrapped and reported.
        ErrorHandler.report(new OnErrorNotImplementedException(e));
    }

    @Override
    public final void onError(Throwable e) {
        try {
            self.accept(e);
        } catch (Throwable e1) {
            ErrorHandler.rethrowIfFatal(e1);
            ErrorHandler.report(e1);
        }

        lazySet(SubscriptionStates.DISPOSED);
    }
}
