package helpers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shared values for the screens' reactive work.
 */
public final class Helpers {
    /**
     * Where the screens take the outcome of their background work: the main thread.
     */
    public static final Scheduler defaultScheduler = AndroidSchedulers.mainThread();
}
