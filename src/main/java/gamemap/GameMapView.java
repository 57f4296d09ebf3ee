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
 * Map view that owns the planes, landing zones and collision state, draws them, and routes touches
 * into plane paths. Subclasses supply level setup through the abstract init methods.
 */
public abstract class GameMapView extends AppCompatImageView {

    public Drawable background;
    public int mapHeight;
    public int mapWidth;
    public Paint planePaint;
    public PlaneSpawner spawner;
    public Paint overlayPaint;
    public final GameState gameState;
    public CollidingPlaneModel selectedPlane = null;
    public final CopyOnWriteArrayList planes = new CopyOnWriteArrayList();
    public final CopyOnWriteArrayList landedPlanes = new CopyOnWriteArrayList();
    public final ArrayList<LandingZone> landingZones = new ArrayList();
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public CallbackSingleObserver pendingDisposable = null;
    public CallbackSingleObserver subscription = null;
    public final ArrayList collisions = new ArrayList();
    public volatile boolean collisionSoundReady = true;
    public SoundEffectPlayer soundPool;
    public Drawable collisionDrawable;
    public Rect bounds;
    public RectF touchRect = null;
    public final AtomicLong spawnCounter = new AtomicLong(0);
    public final GameMapSubject observable;

    public GameMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The init hooks run before startGameplay, which must set spawner; it is read on the next
        // lines.
        initViews();
        initDrawables();
        initPaints();
        this.observable = new GameMapSubject();
        startGameplay();
        Observable source = this.spawner.source;
        Scheduler scheduler = Schedulers.computation();
        Observable planeSource = source.subscribeOn(scheduler).observeOn(scheduler);
        // Plane additions and errors go through the observer roles 0, 1 and 2 and are disposed
        // with subscriptions.
        CallbackSingleObserver callbackObserver = new CallbackSingleObserver(new GameplayObserver(this, 0), new GameplayObserver(this, 1), new GameplayObserver(this, 2));
        planeSource.subscribe(callbackObserver);
        this.subscriptions.add(callbackObserver);
        // gameState is assigned last, so addPlane or a tick arriving before the constructor
        // returns would find it null.
        this.gameState = new GameState(this.observable);
    }

    public final Drawable loadDrawable(int i) {
        return AppCompatResources.getDrawable(getContext(), i);
    }

    public final void validateLandingZone(int i, int i2, RectF rectF, LandingZone landingZone) {
        // The rect must lie strictly inside the top and left edges and may touch the bottom and
        // right; i is the height and i2 is the width.
        if (rectF.top > 0.0f && rectF.bottom <= i && rectF.left > 0.0f && rectF.right <= i2) {
            return;
        }
        Context context = getContext();
        String hexString = Integer.toHexString(ContextCompat.getColor(context, landingZone.colorRes));
        StringBuilder sb = new StringBuilder("#");
        sb.append(hexString);
        throw new IllegalArgumentException("The mapHeight is " + i + "x" + i2 + "(HxW) but the landingZone color:" + sb.toString() + " is: " + rectF);
    }

    public void addPlane(CollidingPlaneModel collidingPlaneModel) {
        // A plane without a landing zone cannot be drawn or landed, so it is refused outright.
        if (collidingPlaneModel.getLandingZone() == null) {
            throw new RuntimeException("Planemodel landingZone is null");
        }
        // up to 10 attempts to move the new plane away from the planes already on the map
        boolean z = true;
        // After ten failed attempts the plane is silently dropped rather than placed over another
        // plane.
        for (int i = 0; i < 10; i++) {
            Iterator it = this.planes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    z = true;
                    break;
                } else if (Helpers.collides(collidingPlaneModel, (CollidingPlaneModel) it.next())) {
                    // A collision nudges the plane at random and restarts the scan against every
                    // plane.
                    collidingPlaneModel.randomAdd();
                    z = false;
                    break;
                }
            }
            if (z) {
                break;
            }
        }
        if (z) {
            this.planes.add(collidingPlaneModel);
            this.gameState.added++;
            this.soundPool.play(51);
            Log.w("GameMapView", "onNextAddPlane: added plane: " + collidingPlaneModel);
        }
    }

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
     * Validation failures are only logged, so a bad layout does not stop the game.
     */
    public final void validateAirfields(int i, int i2, ArrayList arrayList) {
        try {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                LandingZone landingZone = (LandingZone) it.next();
                RectF rectF = landingZone.landRect;
                validateLandingZone(i, i2, rectF, landingZone);
                RectF rectF2 = landingZone.detectRect;
                validateLandingZone(i, i2, rectF2, landingZone);
            }
        } catch (Exception e) {
            PathUtils.logError("validateAirfield failed", e);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both subscription sets are disposed so timers stop after the view leaves the window.
        this.subscriptions.dispose();
        this.spawner.disposables.dispose();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList arrayList = this.landingZones;
        CopyOnWriteArrayList copyOnWriteArrayList = this.planes;
        // The first draw with no zones sets up the level; resetLevel is expected to fill
        // landingZones, and one parked plane is placed in each zone.
        if (arrayList.isEmpty()) {
            resetLevel();
            Context context = getContext();
            for (LandingZone landingZone : (ArrayList<LandingZone>) arrayList) {
                CollidingPlaneModel collidingPlaneModel2 = this.spawner.next(1, -1L);
                Drawable.ConstantState constantState = collidingPlaneModel2.preLoadRotateDrawable(context).mutate().getConstantState();
                Objects.requireNonNull(constantState);
                // Each plane gets its own drawable from a mutated constant state, so colour
                // filters do not leak between planes.
                collidingPlaneModel2.init((RotateDrawable) constantState.newDrawable());
                RectF rectF2 = landingZone.landRect;
                collidingPlaneModel2.setPosition(new PointF(rectF2.centerX(), rectF2.centerY()));
                collidingPlaneModel2.setLandingZone(landingZone);
                // initial heading for the zone's direction
                int i3 = landingZone.direction;
                int heading;
                if (i3 == 0) {
                    heading = 270;
                } else if (i3 == 1) {
                    heading = 180;
                } else if (i3 == 2) {
                    heading = 90;
                } else if (i3 == 3) {
                    heading = 0;
                } else if (i3 == 45) {
                    heading = 315;
                } else if (i3 == 135) {
                    heading = 225;
                } else if (i3 == 315) {
                    heading = 45;
                } else {
                    throw new IllegalStateException("Invalid direction");
                }
                collidingPlaneModel2.setDirection(heading);
                collidingPlaneModel2.update();
                collidingPlaneModel2.moveModelStep();
                copyOnWriteArrayList.add(collidingPlaneModel2);
            }
            PlaneSpawner spawner = this.spawner;
            // The spawner receives map dimensions only after level setup.
            spawner.width = this.mapWidth;
            spawner.height = this.mapHeight;
            // Now that the spawner knows the map's size the ticks start: the level tick spawns
            // every 100 ms, the gameplay tick moves the planes every 30 ms.
            Scheduler ticks = Schedulers.computation();
            CallbackSingleObserver levelTick = new CallbackSingleObserver(new GameplayObserver(this, 3), new GameplayObserver(this, 4), new GameplayObserver(this, 5));
            Observable.interval(100L, TimeUnit.MILLISECONDS, ticks).subscribe(levelTick);
            this.subscriptions.add(levelTick);
            CallbackSingleObserver gameplayTick = new CallbackSingleObserver(new GameplayObserver(this, 6), new GameplayObserver(this, 7), new GameplayObserver(this, 7));
            Observable.interval(30L, TimeUnit.MILLISECONDS, ticks).subscribe(gameplayTick);
            this.subscriptions.add(gameplayTick);
            postInvalidate();
        }
        this.background.setBounds(this.bounds);
        this.background.draw(canvas);
        for (LandedPlane landedPlane : (CopyOnWriteArrayList<LandedPlane>) this.landedPlanes) {
            RotateDrawable rotateDrawable = landedPlane.drawable;
            rotateDrawable.setColorFilter(getResources().getColor(R.color.model_set_to_landing_zone), PorterDuff.Mode.SRC_ATOP);
            Rect rect = new Rect();
            landedPlane.rect.round(rect);
            rotateDrawable.setBounds(rect);
            // Rotate level is the angle plus 270, matching the drawable's zero heading.
            rotateDrawable.setLevel((int) (landedPlane.angle + 270.0f));
            rotateDrawable.draw(canvas);
        }
        for (int i4 = 0; i4 < copyOnWriteArrayList.size(); i4++) {
            CollidingPlaneModel collidingPlaneModel3 = (CollidingPlaneModel) copyOnWriteArrayList.get(i4);
            if (collidingPlaneModel3.isSelected()) {
                collidingPlaneModel3.calculateSelectedPath();
            }
            if (!collidingPlaneModel3.isSelected() && !collidingPlaneModel3.isFlyingCustom()) {
                if (collidingPlaneModel3.isFlyingToLandingZone()) {
                    canvas.drawPath(collidingPlaneModel3.getModelPath(), this.planePaint);
                }
            } else {
                canvas.drawPath(collidingPlaneModel3.getModelPath(), collidingPlaneModel3.getLandingZone().paint);
            }
        }
        for (int i6 = 0; i6 < copyOnWriteArrayList.size(); i6++) {
            CollidingPlaneModel collidingPlaneModel4 = (CollidingPlaneModel) copyOnWriteArrayList.get(i6);
            if (collidingPlaneModel4.getCollisionAmount() > 0) {
                Drawable drawable = this.collisionDrawable;
                RectF collisionDetectingVisualRectF = collidingPlaneModel4.getCollisionDetectingVisualRectF();
                Rect rect2 = new Rect();
                collisionDetectingVisualRectF.round(rect2);
                drawable.setBounds(rect2);
                this.collisionDrawable.draw(canvas);
            }
        }
        for (int i18 = 0; i18 < copyOnWriteArrayList.size(); i18++) {
            CollidingPlaneModel collidingPlaneModel5 = (CollidingPlaneModel) copyOnWriteArrayList.get(i18);
            RotateDrawable modelRotateDrawable = collidingPlaneModel5.getModelRotateDrawable();
            if (collidingPlaneModel5.isFlyingToLandingZone()) {
                modelRotateDrawable.setColorFilter(getResources().getColor(R.color.model_set_to_landing_zone), PorterDuff.Mode.SRC_ATOP);
            } else {
                modelRotateDrawable.setColorFilter(collidingPlaneModel5.getLandingZone().color, PorterDuff.Mode.SRC_ATOP);
            }
            Rect rect5 = new Rect();
            collidingPlaneModel5.getPositionModelRectF().round(rect5);
            modelRotateDrawable.setBounds(rect5);
            modelRotateDrawable.setLevel((int) (collidingPlaneModel5.getDirection() + 270.0f));
            modelRotateDrawable.draw(canvas);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        // On press, a 50x50 box centred on the touch selects the first plane it overlaps; a
        // previously selected plane is put back to state 2.
        if (action == 0) {
            RectF rectF = new RectF(0.0f, 0.0f, 50.0f, 50.0f);
            this.touchRect = rectF;
            rectF.offset(x - 25.0f, y - 25.0f);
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
                    // The selected plane's path restarts from its current position.
                    this.selectedPlane.clearAndAdd(position);
                    break;
                }
            }
        } else if (action != 1) {
            if (action != 2) {
                return false;
            }
            // Moves inside the initial touch box are ignored so small jitter does not add path
            // points.
            if (this.selectedPlane != null && !RectF.intersects(this.touchRect, new RectF(x, y, x, y))) {
                PointF pointF = this.selectedPlane.getLastPosition();
                // Points are added in steps of 1/25 of the gap, until within a tolerance of at
                // least 10 px; e.g. a 250 px gap gives 10 px steps and a 30 px stop distance.
                float stepX = (pointF.x - x) / 25.0f;
                float stepY = (pointF.y - y) / 25.0f;
                float max = Math.max(10.0f, Math.abs(stepX) * 3.0f);
                float max2 = Math.max(10.0f, Math.abs(stepY) * 3.0f);
                float pointX = pointF.x;
                float pointY = pointF.y;
                // fill the path from the last point towards the touch point
                while (Math.abs(x - pointX) > max || Math.abs(y - pointY) > max2) {
                    pointX -= stepX;
                    pointY -= stepY;
                    CollidingPlaneModel collidingPlaneModel2 = this.selectedPlane;
                    LandingZone landingZone = collidingPlaneModel2.getLandingZone();
                    boolean entersZone = false;
                    if (landingZone.detectRect.contains(pointX, pointY)) {
                        float calculateDirectionByPosition = collidingPlaneModel2.calculateDirectionByPosition(collidingPlaneModel2.getLastPosition(), pointX, pointY);
                        // The same shift below 50 degrees as in the tick keeps zone angle ranges
                        // consistent.
                        if (calculateDirectionByPosition < 50.0f) {
                            calculateDirectionByPosition += 360.0f;
                        }
                        if (calculateDirectionByPosition >= landingZone.minAngle && calculateDirectionByPosition <= landingZone.maxAngle) {
                            PointF lastPosition2 = collidingPlaneModel2.getLastPosition();
                            entersZone = landingZone.landRect.contains(lastPosition2.x, lastPosition2.y);
                        }
                    }
                    if (entersZone) {
                        // finish the path with an approach into the landing zone
                        CollidingPlaneModel landingPlane = this.selectedPlane;
                        LandingZone zone = landingPlane.getLandingZone();
                        // Points already inside the land rect are dropped before the approach
                        // points are appended.
                        landingPlane.removeAllDataPointsInRectF(zone.landRect);
                        PointF lastPosition3 = landingPlane.getLastPosition();
                        RectF rectF3 = zone.detectRect;
                        PointF approach = new PointF();
                        int i2 = zone.direction;
                        if (i2 == 0) {
                            float f3 = rectF3.right;
                            float f4 = rectF3.left;
                            float f5 = (f3 - f4) / 3.0f;
                            // The approach point is chosen at random within the middle third of
                            // the zone side, 40 px in from the edge.
                            approach.x = (float) (f5 * Math.random()) + f5 + f4;
                            approach.y = rectF3.bottom - 40.0f;
                        } else if (i2 == 1) {
                            float f7 = rectF3.bottom;
                            float f8 = rectF3.top;
                            float f9 = (f7 - f8) / 3.0f;
                            approach.x = rectF3.left + 40.0f;
                            approach.y = (float) (f9 * Math.random()) + f9 + f8;
                        } else if (i2 == 2) {
                            float f3 = rectF3.right;
                            float f4 = rectF3.left;
                            float f5 = (f3 - f4) / 3.0f;
                            approach.x = (float) (f5 * Math.random()) + f5 + f4;
                            approach.y = rectF3.top + 40.0f;
                        } else if (i2 == 3) {
                            float f7 = rectF3.bottom;
                            float f8 = rectF3.top;
                            float f9 = (f7 - f8) / 3.0f;
                            approach.x = rectF3.right - 40.0f;
                            approach.y = (float) (f9 * Math.random()) + f9 + f8;
                        } else if (i2 == 45) {
                            approach.x = rectF3.right;
                            approach.y = rectF3.bottom;
                        } else if (i2 == 135) {
                            approach.x = rectF3.left;
                            approach.y = rectF3.bottom;
                        } else if (i2 == 315) {
                            approach.x = rectF3.right;
                            approach.y = rectF3.top;
                        } else {
                            throw new IllegalStateException(StringUtils.concat("Invalid state: ", i2));
                        }
                        float pathX = lastPosition3.x;
                        float f10 = (pathX - approach.x) / 10.0f;
                        float pathY = lastPosition3.y;
                        float f11 = (pathY - approach.y) / 10.0f;
                        // Ten evenly spaced points connect the last path point to the approach
                        // point.
                        for (int i3 = 0; i3 < 10; i3++) {
                            pathX -= f10;
                            pathY -= f11;
                            landingPlane.addRawPoint(pathX, pathY);
                        }
                        PointF touchdown = new PointF();
                        if (i2 == 0) {
                            touchdown.x = approach.x;
                            touchdown.y = approach.y + 40.0f;
                        } else if (i2 == 1) {
                            touchdown.x = approach.x - 40.0f;
                            touchdown.y = approach.y;
                        } else if (i2 == 2) {
                            touchdown.x = approach.x;
                            touchdown.y = approach.y - 40.0f;
                        } else if (i2 == 3) {
                            touchdown.x = approach.x + 40.0f;
                            touchdown.y = approach.y;
                        } else if (i2 == 45 || i2 == 135 || i2 == 315) {
                            touchdown.x = approach.x;
                            touchdown.y = approach.y;
                        } else {
                            throw new IllegalStateException("Unsupported");
                        }
                        landingPlane.addRawPoint(touchdown.x, touchdown.y);
                        landingPlane.update();
                        // State 2 is set before state 4, and the selection is cleared, so the
                        // plane flies the path and is no longer steered.
                        landingPlane.setState(2);
                        landingPlane.setState(4);
                        this.soundPool.play(53);
                        this.selectedPlane = null;
                        break;
                    }
                    this.selectedPlane.addRawPoint(pointX, pointY);
                }
            }
        } else {
            // On release the path ends at the finger and the plane leaves selection.
            CollidingPlaneModel collidingPlaneModel3 = this.selectedPlane;
            if (collidingPlaneModel3 != null) {
                collidingPlaneModel3.addRawPoint(x, y);
                collidingPlaneModel3.update();
                collidingPlaneModel3.setState(2);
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

    public void setDetectingLandingZoneRectF(RectF rectF) {
        LandingZone landingZone = (LandingZone) this.landingZones.get(0);
        landingZone.detectRect = rectF;
    }

    public void setHackSoundPool(SoundEffectPlayer soundPlayer) {
        this.soundPool = soundPlayer;
    }

    public void setLandingZone(LandingZone landingZone) {
        ArrayList arrayList = this.landingZones;
        arrayList.clear();
        arrayList.add(landingZone);
    }

    public abstract void startGameplay();

    public abstract void initPaints();

    public abstract void resetLevel();

    public abstract void initDrawables();

    public abstract void initViews();
}
