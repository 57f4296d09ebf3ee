/*
 * Holds the configuration, a SessionManager used as a clock, and a map for delayed work; the map
 * starts empty when the tracker is constructed.
 */
package app.work;

import analytics.SessionManager;

import worklog.Tags;

import java.util.HashMap;

public final class DelayedWorkTracker
{
    public static final String TAG;
    public final HashMap delayedWork;
    public final Configuration config;
    public final SessionManager clock;

    public DelayedWorkTracker(final Configuration configuration, final SessionManager sessionManager) {
        this.delayedWork = new HashMap();

        this.config = configuration;
        this.clock = sessionManager;
    }

    static {
        // The tag is built once, when the class is loaded, and shared by all instances.
        TAG = Tags.tag("DelayedWorkTracker");
    }
}
