/*
 * Adds to the bouncing plane the path geometry and collision rectangles used for drawing and hit
 * tests. calculateModelPath fills dataPoints with a straight line and then calls update. update
 * moves the position to the first point, refreshes direction, path and bounce, and re-centres
 * every rectangle on the position. init must run before update, because update offsets rectangles
 * that init creates. dataPoints is read and written only under syncObject, usually by copying it
 * first.
 */
package flight.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.RotateDrawable;

import java.util.ArrayList;

import landing.LandingZone;

import util.PathUtils;

public abstract class CollidingPlaneModel extends BouncingPlaneModel {
    /**
     * Counter kept by paired setCollision calls; true adds one and false removes one.
     */
    private int collisionAmount = 0;
    private Path modelPath = new Path();
    private LandingZone landingZone;
    private float collisionDetectingRectVisualSize;
    private float collisionDetectingRectFSize;
    private RectF movingRectF;
    private RectF collisionDetectingRectFVisual;
    private RectF collisionDetectingRectF;

    public CollidingPlaneModel(String label, Integer mapWidth, Integer mapHeight) {
        super(label, mapWidth, mapHeight);
    }

    /**
     * Draws from the last point back to the first, working on a snapshot taken under the lock so
     * drawing never holds it. An empty list leaves an empty Path.
     */
    public final void buildModelPath() {
        ArrayList<PointF> points;
        synchronized(this.syncObject) {
            points = new ArrayList<>(this.dataPoints);
        }
        Path path = new Path();
        int lastIndex = points.size() - 1;
        for(int i = lastIndex; i >= 0; --i) {
            if (i == lastIndex) {
                path.moveTo(points.get(i).x, (points.get(i)).y);
            } else {
                path.lineTo(points.get(i).x, (points.get(i)).y);
            }
        }
        this.modelPath = path;
    }

    /**
     * Lays 100 one-unit steps against the given angle, matching the +180 convention of
     * calculateDirection. Direction 0 gives x-1, x-2 … x-100 at constant y. Those 101 points stop
     * update from regenerating the path.
     */
    @Override
    public void calculateModelPath(float x, float y, float direction) {
        double angle = this.syncDirection(direction);
        float stepX = (float)(Math.cos(Math.toRadians(angle)) * 1.0);
        float stepY = (float)(Math.sin(Math.toRadians(angle)) * 1.0);
        this.clearAndAdd(new PointF(x, y));

        for(int i = 0; i < 100; ++i) {
            x = x - stepX;
            y = y - stepY;
            this.add(new PointF(x, y));
        }

        this.update();
        this.moveModelStep();
        // A plane already heading for a landing zone keeps state 4; anything else returns to state
        // 1.
        if (!this.isFlyingToLandingZone()) {
            this.setState(1);
        }
    }

    /**
     * Walks forward but stops before the final point. With one point or none, the Path stays
     * empty.
     */
    public void calculateSelectedPath() {
        ArrayList<PointF> points;
        synchronized(this.syncObject) {
            points = new ArrayList<>(this.dataPoints);
        }
        Path path = new Path();
        int lastIndex = points.size() - 1;

        for(int i = 0; i < lastIndex; ++i) {
            if (i == 0) {
                path.moveTo(points.get(i).x, (points.get(i)).y);
            } else {
                path.lineTo(points.get(i).x, (points.get(i)).y);
            }
        }
        this.modelPath = path;
    }

    public void clearAndAdd(PointF point) {
        synchronized(this.syncObject) {
            this.dataPoints.clear();
            this.dataPoints.add(point);
        }
    }

    public int getCollisionAmount() {
        return this.collisionAmount;
    }

    public RectF getCollisionDetectingRectF() {
        return this.collisionDetectingRectF;
    }

    public RectF getCollisionDetectingVisualRectF() {
        return this.collisionDetectingRectFVisual;
    }

    public LandingZone getLandingZone() {
        return this.landingZone;
    }

    public Path getModelPath() {
        return this.modelPath;
    }

    /**
     * Sizes follow the model size. With size 40, the visual rectangle is 60 and the detection
     * rectangle is 102 (1.5 × 1.7 = 2.55 times the size). The moving rectangle matches the speed.
     */
    @Override
    public void init(RotateDrawable drawable) {
        super.init(drawable);
        this.movingRectF = new RectF(0.0F, 0.0F, this.getModelSpeed(), this.getModelSpeed());
        this.collisionDetectingRectVisualSize = this.getModelSize() * 1.5F;
        this.collisionDetectingRectFVisual = new RectF(0.0F, 0.0F, this.collisionDetectingRectVisualSize, this.collisionDetectingRectVisualSize);
        this.collisionDetectingRectFSize = this.collisionDetectingRectVisualSize * 1.7F;
        this.collisionDetectingRectF = new RectF(0.0F, 0.0F, this.collisionDetectingRectFSize, this.collisionDetectingRectFSize);
    }

    /**
     * PathUtils receives the live list, so the lock is held for the whole step.
     */
    public void moveModelStep() {
        synchronized(this.syncObject) {
            PathUtils.moveAlongPoints(this.dataPoints, this.movingRectF);
        }
    }

    public void setCollision(boolean collided) {
        if (collided) {
            ++this.collisionAmount;
        } else {
            --this.collisionAmount;
        }
    }

    public void setLandingZone(LandingZone landingZone) {
        this.landingZone = landingZone;
    }

    /**
     * Order matters here: the position comes from point 0 before direction, path, bounce and
     * rectangles use it.
     */
    public void update() {
        int dataSize;
        synchronized(this.syncObject) {
            dataSize = this.dataPoints.size();
        }
        // A free-flying plane that runs short of points extends straight along its heading. While
        // direction is still -99, syncDirection turns it into 261.
        if (dataSize < 5 && !this.isSelected()) {
            this.calculateModelPath(this.getPosition().x, this.getPosition().y, this.direction);
        }

        // A selected plane with no points stays still until the user adds points.
        if (this.isSelected() && dataSize == 0) {
            return;
        }
        synchronized(this.syncObject) {
            if (this.dataPoints.isEmpty()) {
                PathUtils.logError("PlaneModel::update failed; dataPoints is empty", new Exception());
                return;
            }

            this.setPosition(this.dataPoints.get(0));
        }

        this.calculateDirection();
        if (this.isFlying()) {
            this.buildModelPath();
        }

        float bounceDirection = this.detectNearMapBorder(this.getPosition());

        // A bounce replaces the whole path, and the nested update re-centres the rectangles once
        // more before this one does.
        if (bounceDirection != -1.0F) {
            this.calculateModelPath(this.getPosition().x, this.getPosition().y, bounceDirection);
        }

        // Each rectangle is centred by offsetting its corner by half its own side.
        float half = this.getModelSize() / 2.0F;
        this.positionModelRectF.offsetTo(this.getPosition().x - half, this.getPosition().y - half);
        half = this.getModelSpeed() / 2.0F;
        this.movingRectF.offsetTo(this.getPosition().x - half, this.getPosition().y - half);
        half = this.collisionDetectingRectVisualSize / 2.0F;
        this.collisionDetectingRectFVisual.offsetTo(this.getPosition().x - half, this.getPosition().y - half);
        half = this.collisionDetectingRectFSize / 2.0F;
        this.collisionDetectingRectF.offsetTo(this.getPosition().x - half, this.getPosition().y - half);
    }
}
