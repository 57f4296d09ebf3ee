/*
 * Checks that CrashlyticsBreadcrumbRegistrar writes its registration-failure message under the
 * FirebaseCrashlytics tag only after debug logging becomes loggable for that tag.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsBreadcrumbRegistrarTest {
    @Test
    public void logsOnlyWhileDebugLoggingIsOnForItsTag() {
        BreadcrumbRegistrar registrar = new CrashlyticsBreadcrumbRegistrar();
        // ShadowLog records nothing here because debug logging for the tag has not been enabled
        // yet.
        registrar.registerHandler(null);
        assertEquals(0, ShadowLog.getLogsForTag("FirebaseCrashlytics").size());

        ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG);
        registrar.registerHandler(null);
        assertEquals("Could not register handler for breadcrumbs events.",
                ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }
}
