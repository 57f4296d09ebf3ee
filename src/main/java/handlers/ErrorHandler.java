/*
 * Holds a throwable and a kind; as a Callable it returns that same throwable on every call.
 */
package handlers;

import java.util.concurrent.Callable;

/**
 * Gives a failing task its error.
 */
public final class ErrorHandler implements Callable<Throwable> {
    public final Throwable error;
    public final int kind;

    public ErrorHandler(Throwable error, int kind) {
        this.error = error;
        this.kind = kind;
    }

    @Override
    public Throwable call() {
        return error;
    }
}
