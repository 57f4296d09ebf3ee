/*
 * Exercises the gameplay map views under Robolectric with RxJava's computation scheduler replaced
 * by a TestScheduler, so every game tick runs only when the test advances virtual time. show()
 * builds a map, attaches it to a plain activity and draws it once, which leaves a parked plane in
 * each landing zone and the tick loop running. emptySky() then removes those planes and resets the
 * spawn counter. Tests place planes with fly(), steer them with synthetic touches, and check
 * spawning, zone assignment, landing, near misses, crashes, the sounds recorded by the shadow
 * SoundPool and the drawn pixels.
 */
package gamemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import app.audio.SoundEffectPlayer;
import flight.model.CollidingPlaneModel;
import free.games.flight.R;
import free.games.flight.model.plane.gameplay.*;
import free.games.flight.view.AircraftCarrierGameMapView;
import free.games.flight.view.DesertGameMapView;
import free.games.flight.view.GrassGameMapView;
import game.GameState;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import landing.LandingZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameMapViewTest {
    /**
     * setUp installs this as the computation scheduler before any map subscribes, so the map's
     * timers run on virtual time.
     */
    final TestScheduler scheduler = new TestScheduler();
    Activity activity;
    SoundEffectPlayer sounds;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every map shares this player, so ShadowSoundPool can report which sound resources were
        // played.
        sounds = new SoundEffectPlayer(activity, true);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the TestScheduler does not leak into other tests.
        RxJavaPlugins.reset();
    }

    /** The map as the gameplay screen shows it, drawn once. */
    private GameMapView show(Class<? extends GameMapView> type) throws Exception {
        // Uses the (Context, AttributeSet) constructor that layout inflation would use, passing no
        // attributes.
        GameMapView map = type.getConstructor(Context.class, AttributeSet.class).newInstance(activity, null);
        map.setHackSoundPool(sounds);
        activity.setContentView(map);
        // Runs the pending layout so the view has its size before the draw.
        shadowOf(Looper.getMainLooper()).idle();
        // The assertions below rely on this single draw on a 480 by 800 bitmap to have the landing
        // zones and parked planes in place.
        map.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // Runs the actions already due at the current virtual time without moving the clock.
        scheduler.triggerActions();
        return map;
    }

    /** An empty sky with no batch due for the next 99 level ticks. */
    private GameMapView emptySky() throws Exception {
        GameMapView map = show(GrassGameMapView.class);
        map.planes.clear();
        map.spawnCounter.set(1);
        return map;
    }

    private CollidingPlaneModel fly(GameMapView map, CollidingPlaneModel plane, float x, float y, float heading) {
        // Sets the zone directly and bypasses addPlane, so the plane keeps this position even if
        // it overlaps another plane.
        plane.init(plane.preLoadRotateDrawable(activity));
        plane.setLandingZone(map.landingZones.get(0));
        // Places the plane at x, y facing heading, which starts its path.
        plane.calculateModelPath(x, y, heading);
        map.planes.add(plane);
        return plane;
    }

    private void ticks(long millis) {
        // Moving virtual time fires every tick scheduled within that span, in order.
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
    }

    private void touch(GameMapView map, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event and down times are both set to now with no meta state, and the event goes
        // straight to onTouchEvent, skipping view dispatch.
        map.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private ShadowSoundPool pool() {
        return shadowOf(sounds.soundPool);
    }

    @Test
    public void firstDrawParksAPlaneInEachZoneAndEachTypeGetsItsMapsZone() throws Exception {
        // Each row pairs a map with its plane types and, for each type, the index of the landing
        // zone that type should get.
        Object[][] maps = {
            {GrassGameMapView.class, new Class[] {PlaneGrass1Model.class, PlaneGrass2Model.class}, new int[] {1, 0}},
            {DesertGameMapView.class, new Class[] {PlaneDesert1Model.class, PlaneDesert2Model.class, PlaneDesert3Model.class}, new int[] {1, 0, 2}},
            {AircraftCarrierGameMapView.class, new Class[] {PlaneAC1Model.class, PlaneAC2Model.class, PlaneAC3Model.class, PlaneAC4Model.class}, new int[] {1, 1, 0, 0}},
        };
        for (Object[] row : maps) {
            GameMapView map = show((Class<? extends GameMapView>) row[0]);
            RectF screen = new RectF(0, 0, 480, 800);
            assertEquals(map.landingZones.size(), map.planes.size());
            for (int i = 0; i < map.landingZones.size(); i++) {
                LandingZone zone = map.landingZones.get(i);
                // Every zone lies fully on the 480 by 800 screen, and its detection rect encloses
                // its landing rect.
                assertTrue(screen.contains(zone.landRect) && screen.contains(zone.detectRect) && zone.detectRect.contains(zone.landRect));
                CollidingPlaneModel parked = (CollidingPlaneModel) map.planes.get(i);
                assertSame(zone, parked.getLandingZone());
                assertTrue(zone.landRect.contains(parked.getPosition().x, parked.getPosition().y));
                // A parked plane faces its zone's minimum angle plus 45, compared mod 360 with
                // half a degree of slack. For example, a minAngle of 330 gives 375 mod 360, which
                // is 15.
                assertEquals((zone.minAngle + 45) % 360, parked.getDirection() % 360, 0.5);
            }
            Class[] types = (Class[]) row[1];
            for (int i = 0; i < types.length; i++) {
                // Planes are built by reflection with a name, the screen size and a scale of 1.
                CollidingPlaneModel plane = (CollidingPlaneModel) types[i].getConstructor(String.class, Integer.class, Integer.class, Float.class)
                        .newInstance("t", 480, 800, 1f);
                plane.init(plane.preLoadRotateDrawable(activity));
                // randomAdd places the plane at random before addPlane assigns it a zone.
                plane.randomAdd();
                map.addPlane(plane);
                assertSame(map.landingZones.get(((int[]) row[2])[i]), plane.getLandingZone());
            }
            try {
                // Each map rejects a plane type that belongs to another map with an
                // IllegalStateException.
                map.addPlane(map instanceof GrassGameMapView ? new PlaneDesert1Model("x", 480, 800, 1f) : new PlaneGrass1Model("x", 480, 800, 1f));
                fail();
            } catch (IllegalStateException expected) {
                assertEquals("unsupported plane", expected.getMessage());
            }
        }
    }

    @Test
    public void planesEnterFromTheEdgesInGrowingBatchesWhilePlaying() throws Exception {
        GameMapView map = show(GrassGameMapView.class);
        int parked = map.planes.size();
        // The first 100 ms tick adds one plane, which enters on a screen edge with the
        // enter-airspace sound.
        ticks(100);
        assertEquals(1, map.gameState.added);
        PointF entry = ((CollidingPlaneModel) map.planes.get(parked)).getPosition();
        assertTrue(entry.x == 0 || entry.x == 480 || entry.y == 0 || entry.y == 800);
        assertTrue(pool().wasResourcePlayed(R.raw.plane_enter_airspace));

        // With the counter at 1500, the next tick starts the first batch and sets the next
        // threshold to 3000. The following 4000 ms bring the total added to three.
        map.spawnCounter.set(1500);
        ticks(100);
        assertEquals(1, map.spawner.batchCount);
        assertEquals(3000, map.spawner.nextThreshold);
        ticks(4000);
        assertEquals(3, map.gameState.added);

        // Once running is false, ticks neither advance the spawn counter nor add planes, even over
        // 20 seconds.
        map.gameState.running = false;
        long counter = map.spawnCounter.get();
        ticks(20000);
        assertEquals(counter, map.spawnCounter.get());
        assertEquals(3, map.gameState.added);
    }

    @Test
    public void aPlaneOnAnotherIsMovedAndDroppedAfterTenTries() throws Exception {
        GameMapView map = emptySky();
        fly(map, new PlaneGrass1Model("a", 480, 800, 1f), 240, 400, 90);
        CollidingPlaneModel moved = new PlaneGrass2Model("b", 480, 800, 1f);
        moved.init(moved.preLoadRotateDrawable(activity));
        // The second plane sits exactly on the first, and addPlane moves it to a screen edge
        // instead of dropping it.
        moved.calculateModelPath(240, 400, 90);
        map.addPlane(moved);
        assertTrue(map.planes.contains(moved));
        PointF at = moved.getPosition();
        assertTrue(at.x == 0 || at.x == 480 || at.y == 0 || at.y == 800);

        // A plane at scale 40 covers so much of the sky that no retry clears it, so the new plane
        // is left out. added counts only the moved plane, because fly() bypasses addPlane.
        fly(map, new PlaneGrass1Model("huge", 480, 800, 40f), 240, 400, 90);
        CollidingPlaneModel dropped = new PlaneGrass2Model("c", 480, 800, 1f);
        dropped.init(dropped.preLoadRotateDrawable(activity));
        dropped.randomAdd();
        map.addPlane(dropped);
        assertFalse(map.planes.contains(dropped));
        assertEquals(1, map.gameState.added);
    }

    @Test
    public void aPathDrawnIntoItsZoneLandsThePlane() throws Exception {
        GameMapView map = emptySky();
        // Subscribes before the landing so the last emitted state can be checked afterwards.
        TestObserver<GameState> states = map.getGameMapObservable().test();
        LandingZone zone = map.landingZones.get(0);
        float y = zone.landRect.centerY();
        CollidingPlaneModel plane = new PlaneGrass2Model("p", 480, 800, 1f);
        plane.init(plane.preLoadRotateDrawable(activity));
        // The plane starts 60 pixels right of the landing rect, at its vertical centre.
        plane.calculateModelPath(zone.landRect.right + 60, y, 90);
        map.addPlane(plane);
        assertSame(zone, plane.getLandingZone());

        // Touching the plane selects it and plays the selection sound.
        touch(map, MotionEvent.ACTION_DOWN, zone.landRect.right + 60, y);
        assertTrue(plane.isSelected());
        assertTrue(pool().wasResourcePlayed(R.raw.plane_selected));
        // The detour 100 pixels up and the point 10 pixels short of the rect both keep the plane
        // selected.
        touch(map, MotionEvent.ACTION_MOVE, zone.landRect.right + 60, y - 100);
        touch(map, MotionEvent.ACTION_MOVE, zone.landRect.right + 10, y);
        assertTrue(plane.isSelected());
        touch(map, MotionEvent.ACTION_MOVE, zone.landRect.left, y);
        touch(map, MotionEvent.ACTION_UP, zone.landRect.left, y);
        assertTrue(plane.isFlyingToLandingZone());
        assertTrue(pool().wasResourcePlayed(R.raw.plane_to_landing_zone));
        // The path's last point is snapped, within one pixel, to the detection rect's left edge,
        // which is the side the path entered from.
        assertEquals(zone.detectRect.left, plane.getLastPosition().x, 1);

        // Ticks in 30 ms steps, up to 6 seconds, until the plane lands.
        for (int i = 0; i < 200 && !plane.isLanded(); i++) {
            ticks(30);
        }
        assertTrue(plane.isLanded());
        assertFalse(map.planes.contains(plane));
        // A single landing scores one point, both on the map's state and in the last state it
        // emitted.
        assertEquals(1, map.gameState.score);
        assertEquals(1, states.values().get(states.values().size() - 1).score);
        assertTrue(pool().wasResourcePlayed(R.raw.plane_landed));
        assertEquals(1, map.landedPlanes.size());
        // Sixty more ticks of 30 ms empty the landed plane list again.
        ticks(30 * 60);
        assertTrue(map.landedPlanes.isEmpty());
    }

    @Test
    public void aPathDrawnUpIntoAZoneFacingUpEndsAtItsFarSide() throws Exception {
        GameMapView map = emptySky();
        // A custom 60 by 60 zone at 200,400 replaces the first zone, so a path can enter it from
        // below.
        LandingZone zone = new LandingZone(activity, R.color.green_800, 2, new RectF(200, 400, 260, 460), 150);
        map.landingZones.set(0, zone);
        CollidingPlaneModel plane = fly(map, new PlaneGrass2Model("p", 480, 800, 1f), 230, 560, 90);
        touch(map, MotionEvent.ACTION_DOWN, 230, 560);
        touch(map, MotionEvent.ACTION_MOVE, 230, 500);
        // The path enters the zone while moving up, and the plane flies to the zone without any
        // touch up, ending at the top of the detection rect, which is the far side.
        touch(map, MotionEvent.ACTION_MOVE, 230, 300);
        assertTrue(plane.isFlyingToLandingZone());
        assertEquals(zone.detectRect.top, plane.getLastPosition().y, 1);
    }

    @Test
    public void aPlaneReleasedAwayFromItsZoneFollowsItsPath() throws Exception {
        GameMapView map = emptySky();
        // The drag from 100,700 to 300,700 draws a straight horizontal path that ends away from
        // the zone.
        CollidingPlaneModel plane = fly(map, new PlaneGrass1Model("p", 480, 800, 1f), 100, 700, 90);
        touch(map, MotionEvent.ACTION_DOWN, 100, 700);
        touch(map, MotionEvent.ACTION_MOVE, 300, 700);
        touch(map, MotionEvent.ACTION_UP, 300, 700);
        assertTrue(plane.isFlyingCustom());
        ticks(300);
        // After 300 ms the plane has moved right and stayed within one pixel of y 700.
        assertTrue(plane.getPosition().x > 110 && Math.abs(plane.getPosition().y - 700) < 1);
    }

    @Test
    public void nearMissMarksBothPlanesAndWarnsOncePerEncounter() throws Exception {
        GameMapView map = emptySky();
        // Two planes 80 pixels apart on the same row are close enough for a near miss but not for
        // a crash.
        CollidingPlaneModel first = fly(map, new PlaneGrass1Model("a", 480, 800, 1f), 100, 700, 90);
        CollidingPlaneModel second = fly(map, new PlaneGrass1Model("b", 480, 800, 1f), 180, 700, 90);
        ticks(60);
        assertEquals(1, map.collisions.size());
        assertEquals(1, first.getCollisionAmount());
        assertEquals(1, second.getCollisionAmount());
        // The collision sound plays once for the first encounter.
        assertEquals(1, pool().getResourcePlaybacks(R.raw.plane_collision).size());
        assertTrue(map.gameState.running);

        fly(map, new PlaneGrass1Model("c", 480, 800, 1f), 340, 700, 90);
        fly(map, new PlaneGrass1Model("d", 480, 800, 1f), 420, 700, 90);
        ticks(30);
        // A second close pair adds a collision record but no sound, because the sound is not yet
        // ready again.
        assertEquals(2, map.collisions.size());
        assertEquals(1, pool().getResourcePlaybacks(R.raw.plane_collision).size());

        // Moving the second plane away ends the first encounter and resets the first plane's count
        // to zero.
        second.calculateModelPath(240, 300, 90);
        ticks(30);
        assertEquals(1, map.collisions.size());
        assertEquals(0, first.getCollisionAmount());
        // collisionSoundReady comes back on a real timer rather than the test scheduler, so the
        // loop sleeps for up to two seconds.
        for (int i = 0; i < 40 && !map.collisionSoundReady; i++) {
            Thread.sleep(50);
        }
        assertTrue(map.collisionSoundReady);
    }

    @Test
    public void planesCloserThanTheirSizesCrashAndStopPlay() throws Exception {
        GameMapView map = emptySky();
        TestObserver<GameState> states = map.getGameMapObservable().test();
        CollidingPlaneModel first = fly(map, new PlaneGrass1Model("a", 480, 800, 1f), 240, 400, 90);
        // These planes are 20 pixels apart and face opposite ways, so they crash on the next tick.
        CollidingPlaneModel second = fly(map, new PlaneGrass2Model("b", 480, 800, 1f), 260, 400, 270);
        ticks(30);
        // After the crash, play stops, both planes are marked crashed, the first emitted state
        // reports it, and crashed planes stay put on later ticks.
        assertFalse(map.gameState.running);
        assertTrue(first.isCrashed() && second.isCrashed());
        assertTrue(states.values().get(0).crashed);
        assertEquals(2, pool().getResourcePlaybacks(R.raw.plane_collision).size());
        PointF at = new PointF(first.getPosition().x, first.getPosition().y);
        ticks(300);
        assertEquals(at, first.getPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsAirfieldPathsCollisionMarksAndPlanes() throws Exception {
        GameMapView map = emptySky();
        CollidingPlaneModel first = fly(map, new PlaneGrass1Model("a", 480, 800, 1f), 100, 700, 90);
        fly(map, new PlaneGrass1Model("b", 480, 800, 1f), 180, 700, 90);
        CollidingPlaneModel steered = fly(map, new PlaneGrass2Model("c", 480, 800, 1f), 400, 150, 90);
        touch(map, MotionEvent.ACTION_DOWN, 400, 150);
        touch(map, MotionEvent.ACTION_MOVE, 300, 80);
        ticks(30);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        // Writes the frame as a PNG under target for inspection, which requires that directory to
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/gameplay-map.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pixel four in from the map's bottom left corner shows the airfield's grass colour.
        assertEquals(Color.rgb(104, 159, 56), shot.getPixel(map.bounds.left + 4, map.bounds.bottom - 4));
        PointF at = first.getPosition();
        assertEquals(first.getLandingZone().color, shot.getPixel((int) at.x, (int) at.y));
        // The near miss with the second plane is expected to draw a mark here, so the red channel
        // 30 pixels left of the first plane must exceed 150.
        assertTrue(Color.red(shot.getPixel((int) at.x - 30, (int) at.y)) > 150);
        // 350,115 is the midpoint of the drag from 400,150 to 300,80, and the path there is drawn
        // in the steered plane's zone colour.
        assertEquals(steered.getLandingZone().color, shot.getPixel(350, 115));
    }
}
