/*
 * Checks how ResultForwarder copies a finished Task into a TaskCompletionSource depending on the
 * mode passed to it. Results and exceptions are copied and cancellation is not. When the source is
 * already complete, mode 1 throws while mode 2 keeps the earlier result.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import org.junit.Test;

public class ResultForwarderTest {
    @Test
    public void copiesResultAndExceptionAndLeavesCanceledPending() {
        TaskCompletionSource ok = new TaskCompletionSource();
        new ResultForwarder(0, ok).then(Tasks.forResult("done"));
        assertEquals("done", ok.getTask().getResult());

        IllegalStateException failure = new IllegalStateException("boom");
        TaskCompletionSource failed = new TaskCompletionSource();
        new ResultForwarder(0, failed).then(Tasks.forException(failure));
        assertSame(failure, failed.getTask().getException());

        TaskCompletionSource pending = new TaskCompletionSource();
        // A canceled task copies nothing, so the source's task stays incomplete.
        new ResultForwarder(0, pending).then(Tasks.forCanceled());
        assertFalse(pending.getTask().isComplete());
    }

    @Test(expected = IllegalStateException.class)
    public void modeOneThrowsWhenSourceIsAlreadyComplete() {
        TaskCompletionSource source = new TaskCompletionSource();
        source.setResult("first");
        // The source already holds "first", so forwarding "second" in mode 1 must throw
        // IllegalStateException.
        new ResultForwarder(1, source).then(Tasks.forResult("second"));
    }

    @Test
    public void otherModesLeaveACompleteSourceUnchanged() {
        TaskCompletionSource source = new TaskCompletionSource();
        source.setResult("first");
        // The exception is dropped and "first" stays as the result.
        new ResultForwarder(2, source).then(Tasks.forException(new RuntimeExecutionException(null)));
        assertEquals("first", source.getTask().getResult());
    }
}
