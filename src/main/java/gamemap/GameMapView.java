/*
 * Abstract game map view that holds the flying planes, the landing zones and the landed planes,
 * draws them, and turns touches into flight paths. The constructor runs the subclass hooks and
 * then subscribes to the spawner's plane source, whose planes arrive through GameplayObserver in
 * addPlane. A draw that finds no landing zones calls resetLevel, parks one plane on each zone, and
 * gives the spawner the map size. It then starts a 100 ms level tick and a 30 ms gameplay tick,
 * both handled by GameplayObserver. Touch handling and the ticks share the planes list and
 * selectedPlane, and every subscription is disposed when the view is detached from its window.
 */
package gamemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import events.GameMapObservable;
import events.GameMapSubject;

import flight.model.CollidingPlaneModel;
import flight.model.PlaneModel;

import free.games.flight.R;

import game.Collision;
import game.GameState;
import landing.LandingZone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;

import landed.LandedPlane;

import io.reactivex.schedulers.Schedulers;

import androidx.core.content.ContextCompat;

import app.audio.SoundEffectPlayer;

import spawner.PlaneSpawner;

import text.StringUtils;

import util.Helpers;
import util.PathUtils;

import io.reactivex.Scheduler;

import app.observers.CallbackSingleObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Subclasses supply the views, drawables, paints and level contents through the abstract hooks at
 * the bottom.
 */
public abstract class GameMapView extends AppCompatImageView {

    /**
     * Drawn first in every onDraw, stretched to bounds, so both must be non-null before the first
     * draw.
     */
    public Drawable background;
    /**
     * Copied into the spawner only once, during level setup in onDraw.
     */
    public int mapHeight;
    public int mapWidth;
    /**
     * Path paint for planes that are neither selected nor flying a custom path but are flying to a
     * landing zone.
     */
    public Paint planePaint;
    public PlaneSpawner spawner;
    public Paint overlayPaint;
    public final GameState gameState;
    /**
     * Plane whose path the finger is drawing; null when no plane is selected.
     */
    public CollidingPlaneModel selectedPlane = null;
    /**
     * Written from computation threads (spawns, landings) and read on the UI thread in onDraw and
     * onTouchEvent; the copy-on-write list gives each iterator a snapshot without locking.
     */
    public final CopyOnWriteArrayList planes = new CopyOnWriteArrayList();
    /**
     * Planes that have landed; the gameplay tick fades them and drops them, and onDraw draws them
     * under the flying planes.
     */
    public final CopyOnWriteArrayList landedPlanes = new CopyOnWriteArrayList();
    /**
     * Empty means the level is not set up yet, which triggers setup on the next onDraw.
     */
    public final ArrayList<LandingZone> landingZones = new ArrayList();
    /**
     * Holds the constructor subscription and both ticks; it is disposed on detach and when any of
     * the streams completes.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public CallbackSingleObserver pendingDisposable = null;
    public CallbackSingleObserver subscription = null;
    /**
     * Near-miss pairs that are currently active; only the gameplay tick adds or removes entries,
     * and duplicates are kept out by equals.
     */
    public final ArrayList collisions = new ArrayList();
    /**
     * Volatile because the gameplay tick clears it on one thread and EnableCollisionSoundTask sets
     * it again on a Timer thread.
     */
    public volatile boolean collisionSoundReady = true;
    public SoundEffectPlayer soundPool;
    public Drawable collisionDrawable;
    public Rect bounds;
    /**
     * 50x50 box around the last ACTION_DOWN point; moves that stay inside it add no path points.
     */
    public RectF touchRect = null;
    /**
     * Counts level ticks seen while the game is running; it paces batch growth and spawn timing.
     */
    public final AtomicLong spawnCounter = new AtomicLong(0);
    public final GameMapSubject observable;

    public GameMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These hooks run before observable and gameState are assigned, so inside them both fields
        // are still null.
        initViews();
        initDrawables();
        initPaints();
        this.observable = new GameMapSubject();
        startGameplay();
        // spawner has to be set by this point, because its source is read right after the hooks.
        Observable source = this.spawner.source;
        Scheduler scheduler = Schedulers.computation();
        // Emission and delivery both use the computation scheduler, so addPlane runs off the UI
        // thread.
        Observable planeSource = source.subscribeOn(scheduler).observeOn(scheduler);
        // Planes go to kind 0 (addPlane), errors to kind 1, and completion to kind 2.
        CallbackSingleObserver callbackObserver = new CallbackSingleObserver(new GameplayObserver(this, 0), new GameplayObserver(this, 1), new GameplayObserver(this, 2));
        planeSource.subscribe(callbackObserver);
        // Registered so that detach or completion cancels it.
        this.subscriptions.add(callbackObserver);
        this.gameState = new GameState(this.observable);
    }

    /**
     * Resolves a drawable resource against this view's context through AppCompat.
     */
    public final Drawable loadDrawable(int i) {
        return AppCompatResources.getDrawable(getContext(), i);
    }

    /**
     * Throws IllegalArgumentException, with the zone colour in the message, when rectF leaves the
     * map. For example, with height 800, a top of 0 fails and a bottom of 800 passes.
     */
    public final void validateLandingZone(int height, int width, RectF rectF, LandingZone landingZone) {
        // The rect must lie strictly inside the top and left edges and may touch the bottom and
        // right.
        if (rectF.top > 0.0f && rectF.bottom <= height && rectF.left > 0.0f && rectF.right <= width) {
            return;
        }
        Context context = getContext();
        // The ARGB colour is printed without zero padding; for example, 0xFFFF0000 gives
        // "#ffff0000".
        String hexString = Integer.toHexString(ContextCompat.getColor(context, landingZone.colorRes));
        StringBuilder sb = new StringBuilder("#");
        sb.append(hexString);
        throw new IllegalArgumentException("The mapHeight is " + height + "x" + width + "(HxW) but the landingZone color:" + sb.toString() + " is: " + rectF);
    }

    /**
     * Reached from spawner emissions on a computation thread; a plane without a landing zone is
     * rejected with an exception.
     */
    public void addPlane(CollidingPlaneModel collidingPlaneModel) {
        if (collidingPlaneModel.getLandingZone() == null) {
            throw new RuntimeException("Planemodel landingZone is null");
        }
        // up to 10 attempts to move the new plane away from the planes already on the map
        boolean placed = true;
        // Each pass checks the new plane against every plane on the map. The first overlap calls
        // randomAdd and starts a new pass. If the tenth pass still finds an overlap, placed stays
        // false and the plane is dropped without any notice.
        for (int i = 0; i < 10; i++) {
            Iterator it = this.planes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    placed = true;
                    break;
                } else if (Helpers.collides(collidingPlaneModel, (CollidingPlaneModel) it.next())) {
                    collidingPlaneModel.randomAdd();
                    placed = false;
                    break;
                }
            }
            if (placed) {
                break;
            }
        }
        // Only a plane that was placed is counted in gameState.added and plays sound 51.
        if (placed) {
            this.planes.add(collidingPlaneModel);
            this.gameState.added++;
            this.soundPool.play(51);
            Log.w("GameMapView", "onNextAddPlane: added plane: " + collidingPlaneModel);
        }
    }

    /**
     * Returns the live list that the gameplay tick modifies, not a copy.
     */
    public List<Collision> getCollisionModelList() {
        return this.collisions;
    }

    public GameMapObservable getGameMapObservable() {
        return this.observable;
    }

    public CollidingPlaneModel getSelectedPlaneModel() {
        return this.selectedPlane;
    }

    /**
     * Checks landRect and then detectRect for each zone. The first failure throws out of the loop
     * and is logged, later zones are not checked, and nothing reaches the caller.
     */
    public final void validateAirfields(int height, int width, ArrayList zones) {
        try {
            Iterator it = zones.iterator();
            while (it.hasNext()) {
                LandingZone landingZone = (LandingZone) it.next();
                validateLandingZone(height, width, landingZone.landRect, landingZone);
                validateLandingZone(height, width, landingZone.detectRect, landingZone);
            }
        } catch (Exception e) {
            PathUtils.logError("validateAirfield failed", e);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.subscriptions.dispose();
        this.spawner.disposables.dispose();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.landingZones.isEmpty()) {
            // The loop below sees only the zones that resetLevel adds; if it adds none, no plane
            // is parked.
            resetLevel();
            Context context = getContext();
            for (LandingZone landingZone : this.landingZones) {
                // Each zone gets one parked plane from the spawner, bound to that zone and centred
                // on its landRect.
                CollidingPlaneModel parked = this.spawner.next(1, -1L);
                // mutate plus newDrawable from the constant state gives this plane its own
                // RotateDrawable, so its tint and level are not shared through the resource.
                // requireNonNull fails fast when there is no constant state.
                Drawable.ConstantState constantState = parked.preLoadRotateDrawable(context).mutate().getConstantState();
                Objects.requireNonNull(constantState);
                parked.init((RotateDrawable) constantState.newDrawable());
                RectF landRect = landingZone.landRect;
                parked.setPosition(new PointF(landRect.centerX(), landRect.centerY()));
                parked.setLandingZone(landingZone);
                // initial heading for the zone's direction
                int direction = landingZone.direction;
                int heading;
                // Codes 0 to 3 map to 270 minus 90 times the code (for example, 2 gives 90); 45,
                // 135 and 315 map to 315, 225 and 45; any other code throws.
                if (direction == 0) {
                    heading = 270;
                } else if (direction == 1) {
                    heading = 180;
                } else if (direction == 2) {
                    heading = 90;
                } else if (direction == 3) {
                    heading = 0;
                } else if (direction == 45) {
                    heading = 315;
                } else if (direction == 135) {
                    heading = 225;
                } else if (direction == 315) {
                    heading = 45;
                } else {
                    throw new IllegalStateException("Invalid direction");
                }
                parked.setDirection(heading);
                parked.update();
                parked.moveModelStep();
                this.planes.add(parked);
            }
            PlaneSpawner spawner = this.spawner;
            // Later changes to mapWidth or mapHeight are not copied to the spawner again here.
            spawner.width = this.mapWidth;
            spawner.height = this.mapHeight;
            // Now that the spawner knows the map's size the ticks start: the level tick spawns
            // every 100 ms, the gameplay tick moves the planes every 30 ms.
            Scheduler ticks = Schedulers.computation();
            // Kinds 3, 4 and 5 handle a level tick, its error and its completion.
            CallbackSingleObserver levelTick = new CallbackSingleObserver(new GameplayObserver(this, 3), new GameplayObserver(this, 4), new GameplayObserver(this, 5));
            Observable.interval(100L, TimeUnit.MILLISECONDS, ticks).subscribe(levelTick);
            this.subscriptions.add(levelTick);
            // Kind 6 moves the planes; kind 7 is both the error consumer and the completion
            // action, so it reaches the default branches of accept and run.
            CallbackSingleObserver gameplayTick = new CallbackSingleObserver(new GameplayObserver(this, 6), new GameplayObserver(this, 7), new GameplayObserver(this, 7));
            Observable.interval(30L, TimeUnit.MILLISECONDS, ticks).subscribe(gameplayTick);
            this.subscriptions.add(gameplayTick);
            // Requests a new frame, since planes were just parked.
            postInvalidate();
        }
        this.background.setBounds(this.bounds);
        this.background.draw(canvas);
        for (LandedPlane landedPlane : (CopyOnWriteArrayList<LandedPlane>) this.landedPlanes) {
            RotateDrawable rotateDrawable = landedPlane.drawable;
            // All landed planes share the model_set_to_landing_zone tint.
            rotateDrawable.setColorFilter(getResources().getColor(R.color.model_set_to_landing_zone), PorterDuff.Mode.SRC_ATOP);
            Rect rect = new Rect();
            landedPlane.rect.round(rect);
            rotateDrawable.setBounds(rect);
            // The level is the angle plus 270, cut to an int; for example, an angle of 90 gives a
            // level of 360.
            rotateDrawable.setLevel((int) (landedPlane.angle + 270.0f));
            rotateDrawable.draw(canvas);
        }
        // Paths are drawn before the plane sprites so that each plane sits on top of its line.
        for (int i = 0; i < this.planes.size(); i++) {
            CollidingPlaneModel plane = (CollidingPlaneModel) this.planes.get(i);
            // The selected plane's path is recalculated every frame while the finger is drawing
            // it.
            if (plane.isSelected()) {
                plane.calculateSelectedPath();
            }
            // Selected and custom-flying planes show their path in the zone's paint. Other planes
            // show it in planePaint only when flying to a landing zone, and otherwise show no
            // path.
            if (!plane.isSelected() && !plane.isFlyingCustom()) {
                if (plane.isFlyingToLandingZone()) {
                    canvas.drawPath(plane.getModelPath(), this.planePaint);
                }
            } else {
                canvas.drawPath(plane.getModelPath(), plane.getLandingZone().paint);
            }
        }
        for (int i = 0; i < this.planes.size(); i++) {
            CollidingPlaneModel plane = (CollidingPlaneModel) this.planes.get(i);
            // A plane with a collision amount above zero gets the collision marker drawn over its
            // detection rect.
            if (plane.getCollisionAmount() > 0) {
                Drawable drawable = this.collisionDrawable;
                RectF collisionDetectingVisualRectF = plane.getCollisionDetectingVisualRectF();
                Rect rect = new Rect();
                collisionDetectingVisualRectF.round(rect);
                drawable.setBounds(rect);
                this.collisionDrawable.draw(canvas);
            }
        }
        for (int i = 0; i < this.planes.size(); i++) {
            CollidingPlaneModel plane = (CollidingPlaneModel) this.planes.get(i);
            RotateDrawable modelRotateDrawable = plane.getModelRotateDrawable();
            // Planes flying to a landing zone share one tint; the others take their zone's colour.
            if (plane.isFlyingToLandingZone()) {
                modelRotateDrawable.setColorFilter(getResources().getColor(R.color.model_set_to_landing_zone), PorterDuff.Mode.SRC_ATOP);
            } else {
                modelRotateDrawable.setColorFilter(plane.getLandingZone().color, PorterDuff.Mode.SRC_ATOP);
            }
            Rect rect = new Rect();
            plane.getPositionModelRectF().round(rect);
            modelRotateDrawable.setBounds(rect);
            modelRotateDrawable.setLevel((int) (plane.getDirection() + 270.0f));
            modelRotateDrawable.draw(canvas);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A 50x50 hit box centred on the touch; for example, a touch at (100,100) gives
            // (75,75)-(125,125). It stays in touchRect for later moves.
            RectF rectF = new RectF(0.0f, 0.0f, 50.0f, 50.0f);
            this.touchRect = rectF;
            rectF.offset(x - 25.0f, y - 25.0f);
            // The first plane in list order whose rect meets the hit box wins. A plane selected
            // before goes back to state 2, and the new one gets state 9 with its path reset to its
            // current position.
            for (int i = 0; i < this.planes.size(); i++) {
                CollidingPlaneModel collidingPlaneModel = (CollidingPlaneModel) this.planes.get(i);
                if (RectF.intersects(this.touchRect, collidingPlaneModel.getPositionModelRectF())) {
                    PlaneModel planeModel = this.selectedPlane;
                    if (planeModel != null) {
                        planeModel.setState(2);
                    }
                    this.soundPool.play(52);
                    this.selectedPlane = collidingPlaneModel;
                    collidingPlaneModel.setState(9);
                    PointF position = this.selectedPlane.getPosition();
                    this.selectedPlane.clearAndAdd(position);
                    break;
                }
            }
        } else if (action != MotionEvent.ACTION_UP) {
            // Actions other than DOWN, UP and MOVE are not consumed.
            if (action != MotionEvent.ACTION_MOVE) {
                return false;
            }
            // RectF.intersects with a zero-size rect is true only when the point lies strictly
            // inside touchRect, so small moves near the touch-down point are ignored.
            if (this.selectedPlane != null && !RectF.intersects(this.touchRect, new RectF(x, y, x, y))) {
                PointF pointF = this.selectedPlane.getLastPosition();
                // The step is 1/25 of the gap from the last path point to the finger, and the stop
                // tolerance is three steps but at least 10 px. For example, last (100,100) and
                // finger (200,100) give stepX -4 and toleranceX 12, so 22 points are added, ending
                // at x 188.
                float stepX = (pointF.x - x) / 25.0f;
                float stepY = (pointF.y - y) / 25.0f;
                float toleranceX = Math.max(10.0f, Math.abs(stepX) * 3.0f);
                float toleranceY = Math.max(10.0f, Math.abs(stepY) * 3.0f);
                float pointX = pointF.x;
                float pointY = pointF.y;
                // fill the path from the last point towards the touch point
                while (Math.abs(x - pointX) > toleranceX || Math.abs(y - pointY) > toleranceY) {
                    pointX -= stepX;
                    pointY -= stepY;
                    CollidingPlaneModel plane = this.selectedPlane;
                    LandingZone landingZone = plane.getLandingZone();
                    boolean entersZone = false;
                    // A point enters the zone only when it lies in detectRect, the heading from
                    // the last path point to it falls in the zone's angle window, and that last
                    // point already lies in landRect.
                    if (landingZone.detectRect.contains(pointX, pointY)) {
                        float heading = plane.calculateDirectionByPosition(plane.getLastPosition(), pointX, pointY);
                        // Headings below 50 get 360 added before the window check; for example, 20
                        // becomes 380.
                        if (heading < 50.0f) {
                            heading += 360.0f;
                        }
                        if (heading >= landingZone.minAngle && heading <= landingZone.maxAngle) {
                            PointF lastPosition = plane.getLastPosition();
                            entersZone = landingZone.landRect.contains(lastPosition.x, lastPosition.y);
                        }
                    }
                    if (entersZone) {
                        // finish the path with an approach into the landing zone
                        CollidingPlaneModel landingPlane = this.selectedPlane;
                        LandingZone zone = landingPlane.getLandingZone();
                        // Path points already inside landRect are dropped so that the approach
                        // below replaces them.
                        landingPlane.removeAllDataPointsInRectF(zone.landRect);
                        PointF lastPosition = landingPlane.getLastPosition();
                        RectF detectRect = zone.detectRect;
                        PointF approach = new PointF();
                        int direction = zone.direction;
                        // For codes 0 to 3 the approach point sits 40 px inside one detectRect
                        // edge, at a random spot in the middle third of that edge. For example,
                        // left 0 and right 300 give x between 100 and 200 and y at bottom minus 40
                        // for code 0. Codes 45, 135 and 315 use a corner of detectRect, and any
                        // other code throws.
                        if (direction == 0) {
                            float third = (detectRect.right - detectRect.left) / 3.0f;
                            approach.x = (float) (third * Math.random()) + third + detectRect.left;
                            approach.y = detectRect.bottom - 40.0f;
                        } else if (direction == 1) {
                            float third = (detectRect.bottom - detectRect.top) / 3.0f;
                            approach.x = detectRect.left + 40.0f;
                            approach.y = (float) (third * Math.random()) + third + detectRect.top;
                        } else if (direction == 2) {
                            float third = (detectRect.right - detectRect.left) / 3.0f;
                            approach.x = (float) (third * Math.random()) + third + detectRect.left;
                            approach.y = detectRect.top + 40.0f;
                        } else if (direction == 3) {
                            float third = (detectRect.bottom - detectRect.top) / 3.0f;
                            approach.x = detectRect.right - 40.0f;
                            approach.y = (float) (third * Math.random()) + third + detectRect.top;
                        } else if (direction == 45) {
                            approach.x = detectRect.right;
                            approach.y = detectRect.bottom;
                        } else if (direction == 135) {
                            approach.x = detectRect.left;
                            approach.y = detectRect.bottom;
                        } else if (direction == 315) {
                            approach.x = detectRect.right;
                            approach.y = detectRect.top;
                        } else {
                            throw new IllegalStateException(StringUtils.concat("Invalid state: ", direction));
                        }
                        // Ten evenly spaced points lead from the last path point to the approach
                        // point, and the tenth lands on it; for example, going from x 0 to 100
                        // gives 10, 20, ..., 100.
                        float pathX = lastPosition.x;
                        float approachStepX = (pathX - approach.x) / 10.0f;
                        float pathY = lastPosition.y;
                        float approachStepY = (pathY - approach.y) / 10.0f;
                        for (int i = 0; i < 10; i++) {
                            pathX -= approachStepX;
                            pathY -= approachStepY;
                            landingPlane.addRawPoint(pathX, pathY);
                        }
                        // For codes 0 to 3, touchdown lies 40 px past the approach point, back on
                        // the detectRect edge; diagonal zones touch down at the corner itself.
                        PointF touchdown = new PointF();
                        if (direction == 0) {
                            touchdown.x = approach.x;
                            touchdown.y = approach.y + 40.0f;
                        } else if (direction == 1) {
                            touchdown.x = approach.x - 40.0f;
                            touchdown.y = approach.y;
                        } else if (direction == 2) {
                            touchdown.x = approach.x;
                            touchdown.y = approach.y - 40.0f;
                        } else if (direction == 3) {
                            touchdown.x = approach.x + 40.0f;
                            touchdown.y = approach.y;
                        } else if (direction == 45 || direction == 135 || direction == 315) {
                            touchdown.x = approach.x;
                            touchdown.y = approach.y;
                        } else {
                            throw new IllegalStateException("Unsupported");
                        }
                        landingPlane.addRawPoint(touchdown.x, touchdown.y);
                        landingPlane.update();
                        // State 2 and then state 4 are set in that order. The selection is cleared
                        // and the loop stops, so further moves add nothing until a new DOWN.
                        landingPlane.setState(2);
                        landingPlane.setState(4);
                        this.soundPool.play(53);
                        this.selectedPlane = null;
                        break;
                    }
                    // A normal path point, added when the zone test fails.
                    this.selectedPlane.addRawPoint(pointX, pointY);
                }
            }
        } else {
            // Release adds the finger position as the last point and ends the selection;
            // performClick keeps accessibility click handling in step with the touch.
            CollidingPlaneModel plane = this.selectedPlane;
            if (plane != null) {
                plane.addRawPoint(x, y);
                plane.update();
                plane.setState(2);
                this.selectedPlane = null;
            }
            performClick();
        }
        invalidate();
        return true;
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    /**
     * Replaces the detection rect of the first zone; throws IndexOutOfBoundsException when no zone
     * is set.
     */
    public void setDetectingLandingZoneRectF(RectF rectF) {
        LandingZone landingZone = (LandingZone) this.landingZones.get(0);
        landingZone.detectRect = rectF;
    }

    /**
     * Plays every sound in this view and in the ticks, so it must be set before the first plane is
     * added or touched.
     */
    public void setHackSoundPool(SoundEffectPlayer soundPlayer) {
        this.soundPool = soundPlayer;
    }

    /**
     * Makes the given zone the only one; while the list is non-empty, onDraw does not run level
     * setup.
     */
    public void setLandingZone(LandingZone landingZone) {
        ArrayList arrayList = this.landingZones;
        arrayList.clear();
        arrayList.add(landingZone);
    }

    /**
     * Called from the constructor after initViews, initDrawables and initPaints, just before the
     * plane source is read.
     */
    public abstract void startGameplay();

    public abstract void initPaints();

    /**
     * Called on the UI thread from onDraw whenever landingZones is empty.
     */
    public abstract void resetLevel();

    public abstract void initDrawables();

    public abstract void initViews();
}
