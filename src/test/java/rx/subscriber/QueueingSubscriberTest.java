/*
 * Tests that QueueingSubscriber passes signals from several sources to one downstream, one at a
 * time. Items from four threads are never delivered concurrently, and each thread's own order is
 * kept. Signals sent while downstream is still inside onNext are held back: onComplete is
 * delivered after the held items, while onError goes out ahead of them. A null item ends
 * downstream with NullPointerException and cancels upstream, and a downstream cancel reaches
 * upstream. The Reentrant helper stands in for a second thread by sending signals from inside
 * onNext.
 */
package rx.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.internal.subscriptions.BooleanSubscription;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subscribers.TestSubscriber;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class QueueingSubscriberTest {
    /**
     * Collects errors that RxJavaPlugins receives once this test installs its error handler, such
     * as a second onError after termination.
     */
    final List<Throwable> reported = new ArrayList<>();

    @After
    public void reset() {
        // Clears the error handler installed in the test so it does not affect other tests.
        RxJavaPlugins.reset();
    }

    /** Downstream that, while handling "a", receives more signals as another thread would. */
    static class Reentrant extends TestSubscriber<Object> {
        QueueingSubscriber upstream;
        Runnable meanwhile;

        @Override
        public void onNext(Object t) {
            super.onNext(t);
            if ("a".equals(t)) {
                // Runs while this onNext is still on the stack, so whatever it sends arrives
                // during an emission that is in progress.
                meanwhile.run();
            }
        }
    }

    private static Reentrant subscribe(BooleanSubscription upstream) {
        Reentrant downstream = new Reentrant();
        downstream.upstream = new QueueingSubscriber(downstream);
        downstream.upstream.onSubscribe(upstream);
        return downstream;
    }

    @Test
    public void signalsFromSeveralThreadsReachDownstreamOneAtATimeInOrder() throws Exception {
        AtomicInteger inside = new AtomicInteger();
        List<Object> seen = new ArrayList<>();
        TestSubscriber<Object> downstream = new TestSubscriber<Object>() {
            @Override
            public void onNext(Object t) {
                // If two threads were inside onNext at once, the counter would read 2 here and the
                // assertion would fail.
                assertEquals(1, inside.incrementAndGet());
                seen.add(t);
                inside.decrementAndGet();
            }
        };
        QueueingSubscriber serial = new QueueingSubscriber(downstream);
        serial.onSubscribe(new BooleanSubscription());
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            final int id = t;
            threads.add(new Thread(() -> {
                for (int i = 0; i < 2000; i++) {
                    // Encodes the thread and its sequence number; for example, thread 2's seventh
                    // item (i = 7) is 20007, which the check below reads back as thread 2,
                    // position 7.
                    serial.onNext(id * 10000 + i);
                }
            }));
        }
        threads.forEach(Thread::start);
        for (Thread thread : threads) {
            thread.join();
        }
        // Completes only after every thread has joined, so all 8000 items were sent before the
        // terminal signal.
        serial.onComplete();
        downstream.assertComplete();
        assertEquals(8000, seen.size());
        int[] last = {-1, -1, -1, -1};
        for (Object value : seen) {
            int v = (Integer) value;
            // Only requires each thread's values to rise strictly; how the four threads interleave
            // is left open.
            assertTrue(v % 10000 > last[v / 10000]);
            last[v / 10000] = v % 10000;
        }
    }

    @Test
    public void terminalSignalsDuringEmissionComeAfterQueuedItemsOrFirstForAnError() {
        Reentrant completed = subscribe(new BooleanSubscription());
        completed.meanwhile = () -> {
            for (int i = 0; i < 6; i++) {
                completed.upstream.onNext("q" + i);
            }
            completed.upstream.onComplete();
            // Sent after onComplete, so it is not expected among the delivered values.
            completed.upstream.onNext("late");
        };
        completed.upstream.onNext("a");
        completed.assertValues("a", "q0", "q1", "q2", "q3", "q4", "q5").assertComplete();

        RxJavaPlugins.setErrorHandler(reported::add);
        IllegalStateException boom = new IllegalStateException("boom");
        IllegalStateException later = new IllegalStateException("later");
        Reentrant failed = subscribe(new BooleanSubscription());
        failed.meanwhile = () -> {
            failed.upstream.onNext("b");
            failed.upstream.onError(boom);
            failed.upstream.onNext("c");
        };
        failed.upstream.onNext("a");
        // Arrives after the held-back error has terminated downstream, so it goes to the plugin
        // handler instead of downstream, and the onComplete that follows is dropped.
        failed.upstream.onError(later);
        failed.upstream.onComplete();
        // "b" was held back before the error but is never delivered, because the error goes out
        // first.
        failed.assertValues("a").assertError(boom);
        assertEquals(1, failed.errors().size());
        assertEquals(Arrays.asList(later), reported);
    }

    @Test
    public void nullItemAndCancelReachUpstream() {
        BooleanSubscription upstream = new BooleanSubscription();
        Reentrant downstream = subscribe(upstream);
        downstream.upstream.onNext(null);
        downstream.assertError(NullPointerException.class);
        assertTrue(upstream.isCancelled());

        BooleanSubscription cancelled = new BooleanSubscription();
        Reentrant canceller = subscribe(cancelled);
        canceller.cancel();
        assertTrue(cancelled.isCancelled());
    }
}
