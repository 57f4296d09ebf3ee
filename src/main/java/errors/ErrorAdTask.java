package errors;

import ads.VideoAdTask;

import handlers.ErrorHandler;

import io.reactivex.Maybe;

/**
 * A showing that fails at once with its handler's error.
 */
public final class ErrorAdTask extends VideoAdTask {
    public final ErrorHandler handler;

    public ErrorAdTask(ErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public Maybe<Object> outcome() {
        // Each subscriber gets onError at once; no reward is ever emitted.
        return Maybe.error(handler);
    }
}
