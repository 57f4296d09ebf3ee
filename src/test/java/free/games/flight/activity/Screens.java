/*
 * Base class shared by the screen tests. Before each test it clears the logged events and the
 * preference, session and sign-in singletons, creates a MediaPlayerService, and routes every
 * bindService for that component to the service's binder, so the screens and the tests see the
 * same player. Its helpers start activities, click views, drain the main looper, read started
 * intents and search logged events, and after each test the RxJava hooks are reset. The Config
 * runs every subclass on a 480 by 800 dp screen with FirebaseAnalytics shadowed by Analytics.
 */
package free.games.flight.activity;

import static org.robolectric.Shadows.shadowOf;

import analytics.SessionManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.firebase.analytics.FirebaseAnalytics;
import free.games.flight.service.MediaPlayerService;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import prefs.PreferenceStore;
import signin.SignInHelper;

/** The host's part for the screens' tests: the music service's binder, fresh singletons, logged events. */
@Config(qualifiers = "w480dp-h800dp", shadows = Screens.Analytics.class, instrumentedPackages = "com.google.firebase.analytics")
public abstract class Screens {
    /** Records the events the screens log. */
    @Implements(FirebaseAnalytics.class)
    public static class Analytics {
        /**
         * The list is static, so it outlives each test instance, and host() clears it before every
         * test.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Each entry is the event name, a space and the Bundle's string form, which logged()
            // then searches.
            events.add(name + " " + params);
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    protected MediaPlayerService music;

    @Before
    public void host() {
        Analytics.events.clear();
        // Nulling the singletons makes each test build them afresh against the current
        // application.
        PreferenceStore.instance = null;
        SessionManager.instance = null;
        SignInHelper.instance = null;
        zbn.zbc(app).zbd();
        // Gives every media source empty info so the shadow player can prepare any music resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        music = Robolectric.buildService(MediaPlayerService.class).create().get();
        // Without this routing, a screen's bind would not reach the service created here, and
        // playing() would not see the screen's player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), music.binder);
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The classes of the screens the activity started since the last call. */
    protected static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so a later call to
        // started() sees only starts made after this one.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent without a component is reported by its action instead of its short class
            // name.
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName());
        }
        return names;
    }

    protected boolean playing() {
        // A null player counts as not playing, so this check works before the service has ever
        // played.
        return music.hackPlayer != null && music.hackPlayer.mediaPlayer.isPlaying();
    }

    /** What Play services keep after the player signed in (zbn is their store of the account). */
    protected void signIn() {
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, GoogleSignInAccount.createDefault());
    }

    protected static boolean logged(String event, String param) {
        for (String line : Analytics.events) {
            // The trailing space stops an event name from matching a longer name that begins with
            // it, and param only needs to appear somewhere in the bundle text.
            if (line.startsWith(event + " ") && line.contains(param)) {
                return true;
            }
        }
        return false;
    }
}
