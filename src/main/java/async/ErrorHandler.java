package async;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Reports an error that can no longer be delivered.
 */
public final class ErrorHandler {
    /**
     * Hands e to the RxJavaPlugins global error handler; with none set, the thread's
     * uncaught-exception handler gets it.
     */
    public static void onError(Throwable e) {
        RxJavaPlugins.onError(e);
    }
}
