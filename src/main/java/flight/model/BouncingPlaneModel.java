/*
 * Makes a plane turn away from the map edges. Each update passes the position to
 * detectNearMapBorder. When the point first leaves the width or height range, it returns a
 * mirrored heading and sets isBounced. Otherwise it returns -1, and it rearms only once the point
 * is back inside both ranges.
 */
package flight.model;

import android.graphics.PointF;

public abstract class BouncingPlaneModel extends PlaneModel {
    private boolean isBounced = false;

    public BouncingPlaneModel(String label, Integer mapWidth, Integer mapHeight) {
        super(label, mapWidth, mapHeight);
    }

    /**
     * When horizontal, the heading is mirrored across the vertical axis; otherwise across the
     * horizontal axis. For example, direction 30 gives 150 for a width exit and 330 for a height
     * exit.
     */
    public float calculateBounceDirection(float angle, boolean horizontal) {
        float value = horizontal ? 180.0F : 360.0F;
        return this.syncDirection(value - angle);
    }

    public float detectNearMapBorder(PointF position) {
        boolean outOfWidth = this.detectOutOfMapWidth(position.x);
        boolean outOfHeight = this.detectOutOfMapHeight(position.y);
        // When both ranges are exceeded, outOfWidth wins and the width mirror is used.
        if (!this.isBounced && (outOfWidth || outOfHeight)) {
            this.isBounced = true;
            return this.calculateBounceDirection(this.getDirection(), outOfWidth);
        } else {
            if (this.isBounced && !outOfWidth && !outOfHeight) {
                this.isBounced = false;
            }

            return -1.0F;
        }
    }

    public boolean detectOutOfMapHeight(float y) {
        return y < 0.0F || y > (float)this.mapHeight;
    }

    public boolean detectOutOfMapWidth(float x) {
        return x < 0.0F || x > (float)this.mapWidth;
    }
}
