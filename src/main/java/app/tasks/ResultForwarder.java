/*
 * Continuation that copies a finished task's result or exception into a TaskCompletionSource and
 * always returns null. A task that fails without an exception, such as a canceled one, leaves the
 * source untouched and still pending.
 */
package app.tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ResultForwarder implements Continuation {
    /**
     * Mode 1 uses setResult and setException, which throw if the source is already complete. Mode
     * 0 and every other value use trySetResult and trySetException, which ignore a second
     * completion.
     */
    public final int mode;
    public final TaskCompletionSource completionSource;

    public ResultForwarder(int mode, TaskCompletionSource source) {
        this.mode = mode;
        this.completionSource = source;
    }

    @Override
    public final Object then(Task task) {
        switch (mode) {
            case 0: {
                if (task.isSuccessful()) {
                    completionSource.trySetResult(task.getResult());
                } else if (task.getException() != null) {
                    completionSource.trySetException(task.getException());
                }

                return null;
            }
            case 1: {
                if (task.isSuccessful()) {
                    completionSource.setResult(task.getResult());
                } else if (task.getException() != null) {
                    completionSource.setException(task.getException());
                }

                return null;
            }
            // Any mode other than 0 or 1, e.g. 2, behaves exactly like mode 0.
            default: {
                if (task.isSuccessful()) {
                    completionSource.trySetResult(task.getResult());
                } else if (task.getException() != null) {
                    completionSource.trySetException(task.getException());
                }

                return null;
            }
        }
    }
}
