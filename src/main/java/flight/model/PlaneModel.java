/*
 * Holds the shared state of a plane: the point list it follows, its position, its heading and an
 * integer state read by the is* checks. Points enter through add, addRawPoint (interpolated
 * through PathUtils with this as collector) or the subclass path builder. calculateDirection then
 * derives a smoothed heading from them. Angles follow one convention: atan2 from the newer point
 * back to the older one plus 180, giving (0, 360].
 */
package flight.model;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.RotateDrawable;

import common.RandomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import scene.PointCollector;

import text.StringUtils;

import util.PathUtils;

public abstract class PlaneModel implements PointCollector {
    // порог смены направления, уменьшается при мелких отклонениях
    private float directionChangeOffset = 10.0F;
    /**
     * Guards dataPoints; every compound read or change of the list locks it.
     */
    final Object syncObject = new Object();
    // внутреннее состояние модели самолета
    private int state = 1;
    // точки модели
    ArrayList<PointF> dataPoints = new ArrayList<>();
    // текущее направление, -99 означает "еще не вычислено"
    float direction = -99.0F;
    // текущие координаты
    private PointF position = new PointF(0.0F, 0.0F);
    // размеры карты
    int mapWidth, mapHeight;
    private String label;
    // маленькое окошко в котором лежит Drawable
    RectF positionModelRectF = null;
    private RotateDrawable rotateDrawable = null;

    /**
     * Unboxing the map sizes means a null width or height throws, like a null label.
     */
    public PlaneModel(String label, Integer mapWidth, Integer mapHeight) {
        Objects.requireNonNull(label);
        this.label = label;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
    }

    public abstract RotateDrawable getRotateDrawable(Context context);

    public abstract float getModelSize();

    public abstract float getModelSpeed();

    @Override
    public void add(PointF point) {
        synchronized(this.syncObject) {
            this.dataPoints.add(point);
        }
    }

    /**
     * Interpolates from the last stored point, or from the position when the list is empty, toward
     * the raw touch point. The heading passed along points back toward the origin.
     */
    public void addRawPoint(float x, float y) {
        PointF lastPoint;
        synchronized(this.syncObject) {
            List<PointF> points = this.dataPoints;
            lastPoint = points != null && !points.isEmpty() ? points.get(points.size() - 1) : null;
        }

        PointF origin = lastPoint == null ? this.position : lastPoint;
        float dx = x - origin.x;
        PathUtils.interpolatePath(x, y, origin, this.syncDirection((float)Math.toDegrees(Math.atan2((double)(y - origin.y), (double)dx)) + 180.0F), 1.0F, this);
    }

    /**
     * Heading from point 0 to point 12 with hysteresis; fewer than 13 points keeps the old
     * heading. A new heading is taken only when it differs by more than the threshold and is not
     * within the threshold of wrapping, so 355 against 5 (delta 350) counts as close. Each
     * rejected change above 4 lowers the threshold by one, down to 3, and any accepted change
     * resets it to 10. Example: 100 against 107 is rejected at thresholds 10, 9, 8 and 7, then
     * accepted at 6.
     */
    public void calculateDirection() {
        PointF first;
        PointF last;
        synchronized(this.syncObject) {
            if (this.dataPoints.size() < 13) {
                return;
            }

            first = this.dataPoints.get(0);
            last = this.dataPoints.get(12);
        }

        float dx = last.x - first.x;
        float newDirection = (float)Math.toDegrees(Math.atan2((double)(last.y - first.y), (double)dx)) + 180.0F;
        float currentDirection = this.direction;
        if (currentDirection == -99.0F) {
            this.direction = newDirection;
        } else {
            float delta = Math.abs(newDirection - currentDirection);
            float offset = this.directionChangeOffset;
            if (delta > offset && delta < 360.0F - offset) {
                this.direction = newDirection;
                this.directionChangeOffset = 10.0F;
            } else if (delta > 4.0F && offset > 3.0F) {
                this.directionChangeOffset = offset - 1.0F;
            }
        }
    }

    /**
     * Angle from (x, y) back to from, plus 180; it is not passed through syncDirection.
     */
    public float calculateDirectionByPosition(PointF from, float x, float y) {
        float dx = x - from.x;
        return (float)Math.toDegrees(Math.atan2((double)(y - from.y), (double)dx)) + 180.0F;
    }

    public abstract void calculateModelPath(float x, float y, float direction);

    public int getDataPointsSize() {
        return this.dataPoints.size();
    }

    public float getDirection() {
        return this.direction;
    }

    public PointF getLastPosition() {
        synchronized(this.syncObject) {
            return this.dataPoints.isEmpty() ? this.position : (PointF)this.dataPoints.get(this.dataPoints.size() - 1);
        }
    }

    /**
     * mutate keeps rotation changes on this drawable from reaching other drawables built from the
     * same resource. The drawable must already be set.
     */
    public RotateDrawable getModelRotateDrawable() {
        this.rotateDrawable.mutate();
        return this.rotateDrawable;
    }

    public PointF getPosition() {
        return this.position;
    }

    public RectF getPositionModelRectF() {
        return this.positionModelRectF;
    }

    /**
     * The sides are 0 top, 1 right, 2 bottom and 3 left, as randomAdd places them.
     */
    public int getRandomLaunchSide() {
        return RandomUtils.nextInt(4);
    }

    public void init(RotateDrawable rotateDrawable) {
        this.rotateDrawable = rotateDrawable;
        this.positionModelRectF = new RectF(0.0F, 0.0F, this.getModelSize(), this.getModelSize());
    }

    public boolean isCrashed() {
        return this.state == 10;
    }

    public boolean isFlying() {
        int currentState = this.state;
        return currentState == 2 || currentState == 4;
    }

    public boolean isFlyingCustom() {
        return this.state == 2;
    }

    public boolean isFlyingToLandingZone() {
        return this.state == 4;
    }

    public boolean isLanded() {
        return this.state == 8;
    }

    public boolean isRemoved() {
        return this.state == 11;
    }

    public boolean isSelected() {
        return this.state == 9;
    }

    public RotateDrawable preLoadRotateDrawable(Context context) {
        if (this.rotateDrawable == null) {
            this.rotateDrawable = this.getRotateDrawable(context);
        }

        return this.getModelRotateDrawable();
    }

    /**
     * Places the start on the chosen edge at a random offset along it. The angle window points
     * inward once the +180 convention is applied; top starts at 235, so travel begins at 55, which
     * is downward in screen coordinates. Values past 360, such as 325 + 50 = 375, are wrapped to
     * 15 by calculateModelPath.
     */
    public void randomAdd() {
        int side = this.getRandomLaunchSide();
        int offset;
        if (side != 0) {
            if (side == 1) {
                offset = RandomUtils.nextInt(this.mapHeight);
            } else if (side == 2) {
                offset = RandomUtils.nextInt(this.mapWidth);
            } else {
                if (side != 3) {
                    throw new IllegalStateException(StringUtils.concat("Invalid state ", side));
                }

                offset = RandomUtils.nextInt(this.mapHeight);
            }
        } else {
            offset = RandomUtils.nextInt(this.mapWidth);
        }

        // The left edge keeps x at 0.
        float x = 0.0F;
        float y;
        float angle;
        if (side != 0) {
            if (side != 1) {
                if (side == 2) {
                    angle = RandomUtils.nextInt(70) + 55;
                    x = offset;
                    y = this.mapHeight;
                } else {
                    if (side != 3) {
                        throw new IllegalStateException(StringUtils.concat("Invalid state ", side));
                    }

                    angle = RandomUtils.nextInt(70) + 145;
                    y = offset;
                }
            } else {
                angle = RandomUtils.nextInt(70) + 325;
                x = this.mapWidth;
                y = offset;
            }
        } else {
            angle = RandomUtils.nextInt(70) + 235;
            x = offset;
            y = 0.0F;
        }

        this.calculateModelPath(x, y, angle);
    }

    /**
     * Walking backwards keeps unvisited indices valid after a removal. Index 0, the current
     * position, is never removed.
     */
    public void removeAllDataPointsInRectF(RectF rect) {
        synchronized(this.syncObject) {
            for(int i = this.dataPoints.size() - 1; i > 0; --i) {
                PointF point = this.dataPoints.get(i);
                if (rect.contains(point.x, point.y)) {
                    this.dataPoints.remove(i);
                }
            }

        }
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Makes a single correction, so -30 becomes 330 and 375 becomes 15. Values more than one turn
     * outside the range stay outside.
     */
    public float syncDirection(float angle) {
        if (angle < 0.0F) {
            angle += 360.0F;
        } else if (angle > 360.0F) {
            angle -= 360.0F;
        }

        return angle;
    }

    @Override
    public String toString() {
        return "PlaneModel: " + this.label;
    }
}
