package util;

import android.graphics.RectF;

import flight.model.CollidingPlaneModel;

public final class Helpers {
    /**
     * A near miss: the planes' detection boxes overlap.
     */
    public static boolean collides(CollidingPlaneModel first, CollidingPlaneModel second) {
        // Edges that only touch do not count, because RectF.intersects needs a strict overlap.
        return RectF.intersects(first.getCollisionDetectingRectF(), second.getCollisionDetectingRectF());
    }
}
