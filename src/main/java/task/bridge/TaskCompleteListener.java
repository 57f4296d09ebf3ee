/*
 * Forwards a finished Google Play services Task to a TaskEmitter. An exception is wrapped by
 * TaskUtils.failureOf and resumed as the failure. A cancelled task cancels the emitter with no
 * cause, and a successful task resumes it with its result.
 */
package task.bridge;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.TaskUtils;

import async.Emitter;
import async.TaskEmitter;

import result.TaskException;

public final class TaskCompleteListener implements OnCompleteListener {

    public final Emitter emitter;

    public TaskCompleteListener(final TaskEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onComplete(Task task) {
        Exception exception = task.getException();
        if (exception == null) {
            if (task.isCanceled()) {
                ((TaskEmitter) emitter).cancel(null);
            } else {
                ((TaskEmitter) emitter).resume(task.getResult());
            }
        } else {
            TaskException failure = TaskUtils.failureOf(exception);
            ((TaskEmitter) emitter).resume(failure);
        }
    }
}
