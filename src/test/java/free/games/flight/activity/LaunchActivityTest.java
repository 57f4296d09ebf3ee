/*
 * Checks the launch screen under Robolectric: its rotating message follows the shared random
 * generator, it binds no music service, and the silent and interactive sign-in results decide
 * which screen comes next. Each test starts a fresh LaunchActivity through the Screens base, which
 * resets the singletons beforehand, and reads started intents through started(), which drains
 * them.
 */
package free.games.flight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.signin.SilentSignInListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import common.RandomUtils;
import free.games.flight.R;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import signin.SignInHelper;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends Screens {
    @Test
    public void messageChangesOnEachTickWithoutMusic() {
        // Seeding the shared generator and a local one with the same seed lets the test predict
        // each index the activity draws. This holds only if the activity draws exactly one
        // nextInt(10) per tick from that generator.
        RandomUtils.random.setSeed(42);
        Random expected = new Random(42);
        LaunchActivity launch = start(LaunchActivity.class);
        TextView message = launch.findViewById(R.id.messageText);
        for (int tick = 0; tick < 3; tick++) {
            idle();
            // idle() runs only tasks that are already due, while runToNextTask moves the clock
            // forward to the next delayed task.
            shadowOf(Looper.getMainLooper()).runToNextTask();
            int id = launch.getResources().getIdentifier("launch_message_" + expected.nextInt(10), "string", launch.getPackageName());
            assertEquals(launch.getString(id), message.getText().toString());
        }
        // With no bound service connection and no playing player, the launch screen has left the
        // music off.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(playing());
    }

    @Test
    public void silentSignInSuccessMovesOnWithTheAccount() {
        LaunchActivity launch = start(LaunchActivity.class);
        // The listener gets an already completed task instead of waiting for Play services, so the
        // success path runs synchronously.
        new SilentSignInListener(launch, launch).onComplete(Tasks.forResult(GoogleSignInAccount.createDefault()));
        assertNotNull(SignInHelper.instance);
        assertEquals(".activity.SelectMapActivity", started(launch).get(0));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void silentFailureStartsTheInteractiveSignInWhoseResultDecides() throws Exception {
        LaunchActivity launch = start(LaunchActivity.class);
        ShadowActivity.IntentForResult signIn = null;
        // Silent sign-in finishes off the main thread, so the loop idles and sleeps in 10 ms
        // steps, for up to about 5 seconds, until the interactive sign-in intent appears. If it
        // never appears, signIn stays null and the next line fails.
        for (int i = 0; i < 500 && signIn == null; i++) {
            idle();
            Thread.sleep(10);
            signIn = shadowOf(launch).getNextStartedActivityForResult();
        }
        assertEquals(42001, signIn.requestCode);
        // These extras mimic a successful result from the sign-in screen.
        Intent account = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(launch).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        assertNotNull(SignInHelper.instance);
        assertTrue(started(launch).contains(".activity.SelectMapActivity"));

        // Clearing the helper makes the null check at the end depend only on the third case.
        SignInHelper.instance = null;
        LaunchActivity again = start(LaunchActivity.class);
        // A canceled result carrying status code 4 restarts the launch screen, while a canceled
        // result with no data moves on to map selection without creating a helper.
        again.onActivityResult(42001, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(4)));
        assertTrue(again.isFinishing());
        assertTrue(started(again).contains(".activity.LaunchActivity"));

        LaunchActivity failed = start(LaunchActivity.class);
        failed.onActivityResult(42001, Activity.RESULT_CANCELED, null);
        assertTrue(failed.isFinishing());
        assertTrue(started(failed).contains(".activity.SelectMapActivity"));
        assertNull(SignInHelper.instance);
    }
}
