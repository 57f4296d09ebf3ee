/*
 * Drives GameplayActivity on the desert map under Robolectric. RxJava's computation scheduler is
 * replaced by a TestScheduler, so game time moves only when a test advances it. Tests place their
 * own planes and steer two into a collision. They then press buttons in the latest dialog to check
 * pause and resume, restart and exit, and the rewarded-video path that clears crashed planes and
 * lets play continue.
 */
package free.games.flight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.provider.Settings;
import android.widget.TextView;
import com.google.android.gms.ads.rewarded.RewardItem;
import flight.model.CollidingPlaneModel;
import free.games.flight.R;
import free.games.flight.model.plane.gameplay.PlaneDesert1Model;
import free.games.flight.view.DesertGameMapView;
import gamemap.GameMapView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameplayActivityTest extends Screens {
    final TestScheduler scheduler = new TestScheduler();
    GameplayActivity gameplay;
    GameMapView map;

    @Before
    public void play() {
        // Set before the activity starts so that every computation-scheduler timer it creates runs
        // on this scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        Intent intent = new Intent(app, GameplayActivity.class).putExtra("layout", R.layout.gameplay_desert);
        gameplay = start(GameplayActivity.class, intent);
        map = gameplay.mapView;
        // One draw into a 480 x 800 bitmap runs first, then the actions already due, and only then
        // are planes cleared, so each test starts with none.
        map.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        scheduler.triggerActions();
        map.planes.clear();
    }

    private void ticks(long millis) {
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        idle();
    }

    /**
     * Builds a plane at (x, 400) with the given heading, aims it at the map's second landing zone
     * and adds it to the map.
     */
    private CollidingPlaneModel fly(float x, float heading) {
        CollidingPlaneModel plane = new PlaneDesert1Model("p", 480, 800, 1f);
        plane.init(plane.preLoadRotateDrawable(gameplay));
        plane.setLandingZone(map.landingZones.get(1));
        plane.calculateModelPath(x, 400, heading);
        map.planes.add(plane);
        return plane;
    }

    /**
     * Two planes 10 apart with opposite headings, 90 and 270, meet within 30 ms of game time,
     * which the assertions that follow treat as a crash.
     */
    private void crash() {
        map.spawnCounter.set(1);
        fly(240, 90);
        fly(250, 270);
        ticks(30);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String title() {
        return ((TextView) dialog().findViewById(R.id.dialogTitle)).getText().toString();
    }

    private static void press(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void theChosenMapPlaysAndEachStateShowsTheScore() {
        assertTrue(map instanceof DesertGameMapView);
        TextView score = gameplay.findViewById(R.id.scoreText);
        assertEquals("Score: 0", score.getText().toString());
        ticks(100);
        // After 100 ms one plane has been added.
        assertEquals(1, map.gameState.added);
        map.gameState.score++;
        // Emitting the state on its observable is what refreshes the score text.
        map.gameState.observable.next(map.gameState);
        assertEquals("Score: 1", score.getText().toString());
        assertTrue(playing());
    }

    @Test
    public void pauseStopsPlayUntilResumed() {
        map.spawnCounter.set(1);
        CollidingPlaneModel plane = fly(100, 90);
        click(gameplay, R.id.pauseButton);
        assertFalse(map.gameState.running);
        assertEquals("Paused", title());
        // The position is copied so it can be compared after the paused ticks.
        PointF at = new PointF(plane.getPosition().x, plane.getPosition().y);
        ticks(300);
        assertEquals(at, plane.getPosition());
        press(R.id.dialogButton);
        assertTrue(map.gameState.running);
        assertFalse(dialog().isShowing());
        ticks(300);
        assertFalse(at.equals(plane.getPosition()));
    }

    @Test
    public void crashShowsTheScoreAndRestartsOrExits() {
        crash();
        assertEquals("Crashed", title());
        assertEquals("Two planes collided. Score: 0", ((TextView) dialog().findViewById(R.id.dialogMessage)).getText().toString());
        press(R.id.restartButton);
        // Restart starts GameplayActivity again with the same layout extra and finishes this one.
        Intent again = shadowOf(gameplay).getNextStartedActivity();
        assertEquals(R.layout.gameplay_desert, again.getIntExtra("layout", 0));
        assertTrue(gameplay.isFinishing());

        play();
        crash();
        press(R.id.exitButton);
        assertTrue(gameplay.isFinishing());
    }

    @Test
    public void aRewardedVideoRemovesTheCrashedPlanesAndPlayGoesOn() {
        // Marks a rewarded ad as loaded, so the crash dialog's button shows the video.
        gameplay.videoAds.loadCallback.onRewardedAdLoaded();
        crash();
        press(R.id.dialogButton);
        assertFalse(playing());
        assertTrue(logged("adsVideoShown", "isAdsVideoShown=true") && gameplay.videoAds.showing);

        // Earning the reward logs the video as finished and shows a thank-you dialog. Its button
        // clears the crashed planes and resumes play.
        gameplay.videoAds.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
        idle();
        assertEquals("Thanks for watching", title());
        assertTrue(logged("adsVideoFinished", "isFinished=true"));
        assertFalse(gameplay.videoAds.showing);
        press(R.id.dialogButton);
        assertTrue(map.planes.isEmpty());
        assertTrue(map.gameState.running && !map.gameState.crashed);
        map.spawnCounter.set(100);
        ticks(100);
        assertEquals(1, map.gameState.added);
    }

    @Test
    public void videoErrorsShowTheVideoAdDialog() {
        crash();
        press(R.id.dialogButton);
        // With no ad loaded, the same button logs that no video was shown and opens the No video
        // dialog.
        assertTrue(logged("adsVideoShown", "isAdsVideoShown=false"));
        assertEquals("No video", title());
        Dialog noVideo = dialog();
        press(R.id.dialogButton);
        assertTrue(logged("adsVideoFinished", "toPlayStore=false"));
        assertFalse(noVideo.isShowing());
        noVideo.findViewById(R.id.dialogButton).performClick();

        play();
        gameplay.videoAds.loadCallback.onRewardedAdLoaded();
        crash();
        press(R.id.dialogButton);
        // An ad that loads but fails to show ends in the same dialog.
        gameplay.videoAds.onRewardedAdFailedToShow(1);
        idle();
        assertEquals("No video", title());

        play();
        // With firebase.test.lab set to true in system settings, even a loaded ad ends in the No
        // video dialog.
        Settings.System.putString(gameplay.getContentResolver(), "firebase.test.lab", "true");
        gameplay.videoAds.loadCallback.onRewardedAdLoaded();
        crash();
        press(R.id.dialogButton);
        assertEquals("No video", title());
    }
}
