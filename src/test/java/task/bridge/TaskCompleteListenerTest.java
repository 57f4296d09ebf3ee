/*
 * Tests that TaskCompleteListener, registered on a Play Services Task, forwards the task's outcome
 * to a TaskEmitter. A result goes to resume, a cancelled task goes to cancel with a null cause,
 * and a failure goes to resume as a TaskException that wraps the original exception. Recorder logs
 * each call in order so the assertions can read them.
 */
package task.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import async.TaskEmitter;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import result.TaskException;

public class TaskCompleteListenerTest {
    static class Recorder implements TaskEmitter {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void resume(Object value) {
            calls.add(value);
        }

        @Override
        public void cancel(Throwable cause) {
            // Concatenating a null cause yields "cancel:null", the exact text the cancelled-task
            // check expects.
            calls.add("cancel:" + cause);
        }
    }

    private static Recorder bridge(Task task) {
        Recorder emitter = new Recorder();
        // The assertions read calls right after the task completes, so the listener has to run
        // synchronously on the completing thread.
        task.addOnCompleteListener(DirectExecutor.INSTANCE, new TaskCompleteListener(emitter));
        return emitter;
    }

    @Test
    public void handsResultCancelAndWrappedFailureToTheEmitter() {
        TaskCompletionSource source = new TaskCompletionSource();
        Recorder later = bridge(source.getTask());
        source.setResult("value");
        assertEquals("value", later.calls.get(0));

        assertEquals("cancel:null", bridge(Tasks.forCanceled()).calls.get(0));

        IllegalStateException failure = new IllegalStateException("boom");
        Recorder failed = bridge(Tasks.forException(failure));
        // Exactly one call is recorded, so a failure is not also reported through cancel.
        assertEquals(1, failed.calls.size());
        assertSame(failure, ((TaskException) failed.calls.get(0)).exception);
    }
}
