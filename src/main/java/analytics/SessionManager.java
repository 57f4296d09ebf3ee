package analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the analytics the screens log their events to; the first screen creates it.
 */
public final class SessionManager {
    /**
     * Null until the first screen assigns it; getInstance() never creates it.
     */
    public static SessionManager instance;
    public final FirebaseAnalytics analytics;

    public SessionManager(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static SessionManager getInstance() {
        return instance;
    }
}
