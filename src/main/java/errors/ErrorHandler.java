package errors;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Error routing for the observers: fatal errors are rethrown, the rest go to RxJavaPlugins.
 */
public final class ErrorHandler {
    public static void rethrowIfFatal(Throwable e) {
        // Throws for fatal errors such as VirtualMachineError; for the rest it returns.
        Exceptions.throwIfFatal(e);
    }

    public static void report(Throwable e) {
        // For errors that have no subscriber left to receive them.
        RxJavaPlugins.onError(e);
    }
}
