package free.games.flight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import free.games.flight.service.MediaPlayerService;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric at the manifest's launcher activity; not a test. It does only
 * the host's part: it runs the main looper, hands bindService the music service's binder, answers
 * the interactive sign-in screen as a device without Google Play services does (cancelled, no
 * account), and for each screen that comes to the front prints its activity and visible texts and
 * saves a PNG of it under target/start/, with the dialog in front, if any, printed after it and
 * drawn over it. The player's taps come from -Dtaps: button texts, one per screen, pressed in the
 * dialog in front first, e.g. -Dtaps=Start,Restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every media source gets an empty MediaInfo, so the music service's player can prepare
        // and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MediaPlayerService music = Robolectric.buildService(MediaPlayerService.class).create().get();
        // bindService for the music service then delivers this instance's binder, the same service
        // whose player is checked after each screen.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), music.binder);
        Deque<String> taps = new ArrayDeque<>();
        // Blank entries are skipped, so an unset -Dtaps or "A,,B" yields no empty tap.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        new File("target/start").mkdirs();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // At most 20 screens, so a cycle of screens still ends.
        for (int screen = 1; screen <= 20; screen++) {
            // next is null when a tap started no new screen; the same activity is then shown
            // again.
            if (next != null) {
                // setup takes the activity through create, start and resume and makes it visible,
                // so its views are laid out and drawable.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
            show(activity, screen);
            // Three seconds give timers, animations and music time to start before the screen
            // counts as settled.
            next = run(activity, 3000);
            // No new screen came, so the settled state is printed and the next tap, if any, is
            // applied.
            if (next == null) {
                System.out.println("   music " + (music.hackPlayer != null && music.hackPlayer.mediaPlayer.isPlaying() ? "playing" : "silent"));
                showDialog(activity);
                save(activity, String.format("target/start/%02d-%s-later.png", screen, activity.getClass().getSimpleName()));
                if (taps.isEmpty()) {
                    // When the taps are used up the run ends on this screen.
                    return;
                }
                String tap = taps.poll();
                System.out.println("-> tap " + tap);
                Dialog dialog = dialog(activity);
                // A dialog in front gets the tap first; the activity gets it only when no dialog
                // is showing or the dialog has no view with that text.
                if (dialog == null || !press(dialog.getWindow().getDecorView(), tap)) {
                    press(activity.getWindow().getDecorView(), tap);
                }
                // Half a second for the tap to start a new screen; otherwise the loop shows this
                // one again.
                next = run(activity, 500);
            }
        }
    }

    /**
     * Prints the screen in front, its activity and visible texts, and saves a PNG of it.
     */
    private static void show(Activity activity, int screen) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("   " + text);
        }
        showDialog(activity);
        save(activity, String.format("target/start/%02d-%s.png", screen, name));
    }

    /**
     * Prints the visible texts of the activity's dialog in front, if one is showing.
     */
    private static void showDialog(Activity activity) {
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            System.out.println("   -- dialog in front:");
            for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("      " + text);
            }
        }
    }

    /**
     * The dialog of this activity's that was shown last and is still showing, or null.
     */
    private static Dialog dialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first, so the dialog in front wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // A dialog's context wraps the activity, so the match is on its base context.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Runs the main looper for about millis of real time, draws a frame now and then, and answers
     * a sign-in screen; returns the next screen of the app the activity started, if any.
     */
    private static Intent run(Activity activity, long millis) throws Exception {
        // Bounded by wall-clock time. The 40 ms sleep draws at most about 25 frames a second.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            // Only Google's sign-in screen is answered, cancelled and with no data.
            if (forResult != null && forResult.intent.getComponent() != null
                    && forResult.intent.getComponent().getClassName().contains("SignInHubActivity")) {
                System.out.println("   (sign-in screen: answered as without Google Play services)");
                shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Only screens of this app count; other started intents, such as a leaderboard, are
            // taken off the queue and ignored.
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().startsWith("free.games.flight.")) {
                return started;
            }
            draw(activity);
            Thread.sleep(40);
        }
        return null;
    }

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, because createBitmap rejects a zero size before layout.
        Bitmap frame = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        root.draw(canvas);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // The screen is darkened by the dialog's dimAmount (0.6 gives alpha 153), then the
            // dialog is drawn centred over it.
            canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
            canvas.translate((frame.getWidth() - window.getWidth()) / 2f, (frame.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return frame;
    }

    private static void save(Activity activity, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + path);
    }

    private static List<String> texts(View view, List<String> found) {
        // Hidden and empty texts are left out; the walk is depth first, in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static boolean press(View view, String text) {
        // The whole text must match exactly. performClick returns false when no click listener
        // ran, and the search then goes on to later views.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
