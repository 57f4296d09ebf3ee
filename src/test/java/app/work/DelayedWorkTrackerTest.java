/*
 * Checks that DelayedWorkTracker keeps the exact Configuration and clock instances it is
 * constructed with and starts with no delayed work.
 */
package app.work;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import analytics.SessionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelayedWorkTrackerTest {
    @Test
    public void keepsTheConfigurationAndClockItWasGivenAndAnEmptyMap() {
        Configuration configuration = new Configuration();
        // A SessionManager built on the Robolectric application is what the tracker takes as its
        // clock.
        SessionManager clock = new SessionManager(RuntimeEnvironment.getApplication());
        DelayedWorkTracker tracker = new DelayedWorkTracker(configuration, clock);
        assertSame(configuration, tracker.config);
        assertSame(clock, tracker.clock);
        assertTrue(tracker.delayedWork.isEmpty());
    }
}
