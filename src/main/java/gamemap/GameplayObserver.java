/*
 * Callback object for the map's RxJava streams, where kind picks the handler. Kind 0 adds spawned
 * planes, kind 3 runs a level tick that schedules spawn batches, kind 6 runs a gameplay tick, and
 * the remaining kinds act as error consumers or completion actions. The ticks run on computation
 * threads, change the map's planes, collisions, landed planes and game state, and then ask the
 * view to redraw. Completion of any stream disposes all map subscriptions and any pending spawn
 * batches.
 */
package gamemap;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import flight.model.CollidingPlaneModel;
import flight.model.PlaneModel;

import game.Collision;
import game.GameState;
import landing.LandingZone;

import app.observers.CallbackSingleObserver;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import landed.LandedPlane;

import io.reactivex.schedulers.Schedulers;

import spawner.PlaneSpawner;

import tasks.SpawnerTask;

import util.Helpers;

import io.reactivex.Scheduler;

public final class GameplayObserver implements Consumer, Action {

    /**
     * Fixed at construction and read by both accept and run, so one object can serve as consumer
     * and action, as kind 7 does.
     */
    public final int kind;
    public final GameMapView map;

    public GameplayObserver(GameMapView gameMapView, int kind) {
        this.kind = kind;
        this.map = gameMapView;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // A spawned plane from the constructor's subscription.
                this.map.addPlane((CollidingPlaneModel) obj);
                break;
            case 1: {
                Throwable th = (Throwable) obj;
                GameMapView gameMapView = this.map;
                Log.e("GameMapView", "initGameplayLevel: onError", th);
                gameMapView.observable.onError(th);
                break;
            }
            case 3: {
                // Level ticks do nothing while the game is not running, so the counter pauses as
                // well.
                if (this.map.gameState.running) {
                    PlaneSpawner spawner = this.map.spawner;
                    // tick is the value before the increment, so the first running tick is 0.
                    long tick = this.map.spawnCounter.getAndIncrement();
                    long threshold = spawner.nextThreshold;
                    // Each time tick reaches nextThreshold, the threshold moves 1500 ticks ahead
                    // (150 s at the 100 ms tick) and each batch grows by one plane.
                    if (tick >= threshold) {
                        spawner.nextThreshold = threshold + 1500;
                        spawner.batchCount++;
                    }
                    // Every 100th tick, which is every 10 s and includes tick 0, schedules a
                    // batch.
                    if (tick % 100 == 0) {
                        // ticks 4000 ms apart, one per plane of the current batch
                        long count = spawner.batchCount + 1;
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        Scheduler scheduler = Schedulers.computation();
                        // A negative count throws; a count of zero gives a stream that completes
                        // without emitting.
                        if (count < 0L) {
                            throw new IllegalArgumentException("count >= 0 required but it was " + count);
                        }
                        Observable ticks;
                        if (count == 0L) {
                            ticks = Observable.empty().delay(0L, unit, scheduler);
                        } else {
                            if (unit == null) {
                                throw new NullPointerException("unit is null");
                            }
                            if (scheduler == null) {
                                throw new NullPointerException("scheduler is null");
                            }
                            ticks = Observable.intervalRange(0L, count, 0L, 4000L, unit, scheduler);
                        }
                        // Each emission runs a SpawnerTask built with this tick; errors go to
                        // RxJava's default missing-handler consumer.
                        CallbackSingleObserver observer = new CallbackSingleObserver(new SpawnerTask(spawner, tick, 2), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
                        ticks.observeOn(scheduler).subscribe(observer);
                        // Kept in the spawner's disposables so that detach or completion cancels
                        // the batch.
                        spawner.disposables.add(observer);
                    }
                }
                break;
            }
            case 4: {
                Throwable th = (Throwable) obj;
                GameMapView gameMapView = this.map;
                Log.e("GameMapView", "levelTick: " + th);
                gameMapView.observable.onError(th);
                break;
            }
            case 6: {
                GameMapView gameMapView4 = this.map;
                // Every 30 ms while running, all planes move, then each pair is tested once,
                // landings are checked, collisions are pruned and landed planes fade.
                if (gameMapView4.gameState.running) {
                    // Every plane moves before any pair is tested, so the tests see this tick's
                    // positions.
                    for (int i = 0; i < gameMapView4.planes.size(); i++) {
                        CollidingPlaneModel collidingPlaneModel = (CollidingPlaneModel) gameMapView4.planes.get(i);
                        collidingPlaneModel.update();
                        collidingPlaneModel.moveModelStep();
                    }
                    int i = 0;
                    while (i < gameMapView4.planes.size()) {
                        CollidingPlaneModel plane = (CollidingPlaneModel) gameMapView4.planes.get(i);
                        i++;
                        // j starts after the already incremented i, so each unordered pair is
                        // tested once.
                        for (int j = i; j < gameMapView4.planes.size(); j++) {
                            PlaneModel other = (CollidingPlaneModel) gameMapView4.planes.get(j);
                            RectF rect = plane.getPositionModelRectF();
                            RectF otherRect = other.getPositionModelRectF();
                            boolean crashed = false;
                            // A crash needs overlapping rects and a distance between positions
                            // below the sum of the half heights; for example, two planes 40 px
                            // high crash when they are less than 40 px apart.
                            if (RectF.intersects(rect, otherRect)) {
                                PointF position = plane.getPosition();
                                float height = (rect.bottom - rect.top) / 2.0f;
                                PointF otherPosition = other.getPosition();
                                float otherHeight = (otherRect.bottom - otherRect.top) / 2.0f;
                                float dx = position.x - otherPosition.x;
                                float dy = position.y - otherPosition.y;
                                crashed = Math.sqrt(dy * dy + dx * dx) < height + otherHeight;
                            }
                            // A crash ends the game at once: crashed is set, running is cleared
                            // and listeners are notified before both planes are marked.
                            if (crashed) {
                                gameMapView4.soundPool.play(6);
                                GameState gameState = gameMapView4.gameState;
                                gameState.crashed = true;
                                gameState.running = false;
                                gameState.observable.next(gameState);
                                // The rest of this tick still runs, since running is only checked
                                // at its start.
                                plane.setState(10);
                                other.setState(10);
                            }
                            CollidingPlaneModel nearby = (CollidingPlaneModel) gameMapView4.planes.get(j);
                            // A separate near-miss test: a new pair gets both collision flags and
                            // is stored once.
                            if (Helpers.collides(plane, nearby)) {
                                Collision collision = new Collision(plane, nearby);
                                Iterator it = gameMapView4.collisions.iterator();
                                boolean known = false;
                                while (it.hasNext()) {
                                    if (((Collision) it.next()).equals(collision)) {
                                        known = true;
                                        break;
                                    }
                                }
                                if (!known) {
                                    collision.first.setCollision(true);
                                    collision.second.setCollision(true);
                                    gameMapView4.collisions.add(collision);
                                    // The flag is cleared and a one-shot Timer sets it again after
                                    // 1000 ms, so new collisions in between stay silent.
                                    if (gameMapView4.collisionSoundReady) {
                                        gameMapView4.soundPool.play(5);
                                        gameMapView4.collisionSoundReady = false;
                                        new Timer().schedule(new EnableCollisionSoundTask(gameMapView4), 1000L);
                                    }
                                }
                            }
                        }
                        boolean landing = false;
                        // Landing needs a plane flying to a zone with at most 150 path points, a
                        // rect that touches detectRect but not landRect, and a heading inside the
                        // zone window after the shift for values below 50.
                        if (plane.isFlyingToLandingZone() && plane.getDataPointsSize() <= 150) {
                            LandingZone landingZone = plane.getLandingZone();
                            if (RectF.intersects(landingZone.detectRect, plane.getPositionModelRectF()) && !RectF.intersects(landingZone.landRect, plane.getPositionModelRectF())) {
                                float direction = plane.getDirection();
                                float heading = direction < 50.0f ? direction + 360.0f : direction;
                                landing = heading >= landingZone.minAngle && heading <= landingZone.maxAngle;
                            }
                        }
                        if (landing) {
                            Log.d("GameMapView", "landPlane() called with: planeModel = [" + plane + "]");
                            // The landed plane leaves planes, raises the score, notifies observers
                            // and stays on screen as a LandedPlane.
                            plane.setState(8);
                            gameMapView4.planes.remove(plane);
                            GameState gameState = gameMapView4.gameState;
                            gameState.score++;
                            gameState.observable.next(gameState);
                            gameMapView4.soundPool.play(4);
                            gameMapView4.landedPlanes.add(new LandedPlane(plane));
                        }
                    }
                    // A collision is kept only while neither plane is removed or landed and the
                    // pair still collides; otherwise both flags are cleared and the record is
                    // dropped after the loop, so indexes stay valid.
                    ArrayList collisions = gameMapView4.collisions;
                    ArrayList resolved = new ArrayList();
                    for (int k = 0; k < collisions.size(); k++) {
                        Collision collision = (Collision) collisions.get(k);
                        if (!collision.first.isRemoved() && !collision.second.isRemoved()) {
                            CollidingPlaneModel first = collision.first;
                            CollidingPlaneModel second = collision.second;
                            if (Helpers.collides(first, second) && !first.isLanded() && !second.isLanded()) {
                                continue;
                            }
                        }
                        collision.first.setCollision(false);
                        collision.second.setCollision(false);
                        resolved.add(collision);
                    }
                    collisions.removeAll(resolved);
                    ArrayList gone = new ArrayList();
                    // Removed or collided landed planes are dropped, and the rest fade by one
                    // step.
                    for (int k = 0; k < gameMapView4.landedPlanes.size(); k++) {
                        LandedPlane landedPlane = (LandedPlane) gameMapView4.landedPlanes.get(k);
                        if (landedPlane.removed || landedPlane.collided) {
                            gone.add(landedPlane);
                        } else {
                            landedPlane.fade();
                        }
                    }
                    gameMapView4.landedPlanes.removeAll(gone);
                    // Each overlapping pair marks the earlier entry as collided, so it is dropped
                    // on the next tick.
                    int size = gameMapView4.landedPlanes.size();
                    int first = 0;
                    while (first < size) {
                        int next = first + 1;
                        for (int second = next; second < size; second++) {
                            LandedPlane earlier = (LandedPlane) gameMapView4.landedPlanes.get(first);
                            LandedPlane later = (LandedPlane) gameMapView4.landedPlanes.get(second);
                            if (RectF.intersects(earlier.rect, later.rect)) {
                                earlier.collided = true;
                            }
                        }
                        first = next;
                    }
                    // postInvalidate, because this runs off the UI thread.
                    gameMapView4.postInvalidate();
                }
                break;
            }
            default: {
                // The error handler for kind 7 and any unlisted kind: logs the error and forwards
                // it to the map's observable.
                Throwable th = (Throwable) obj;
                GameMapView gameMapView = this.map;
                Log.e("GameMapView", "Gameplay: error" + th);
                gameMapView.observable.onError(th);
                break;
            }
        }
    }

    @Override
    public final void run() {
        GameMapView gameMapView = this.map;
        switch (this.kind) {
            case 2:
                Log.e("GameMapView", "initGameplayLevel: onComplete");
                gameMapView.observable.onComplete();
                gameMapView.subscriptions.dispose();
                gameMapView.spawner.disposables.dispose();
                break;
            case 5:
                Log.e("GameMapView", "levelTick: done");
                gameMapView.observable.onComplete();
                gameMapView.subscriptions.dispose();
                gameMapView.spawner.disposables.dispose();
                break;
            default:
                Log.e("GameMapView", "Gameplay: done");
                gameMapView.observable.onComplete();
                gameMapView.subscriptions.dispose();
                gameMapView.spawner.disposables.dispose();
                break;
        }
    }
}
