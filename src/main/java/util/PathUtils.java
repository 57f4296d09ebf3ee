package util;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import scene.PointCollector;

public final class PathUtils {
    /**
     * One step of flight: the points at the front of the path that lie within movingRect (the
     * plane's speed around its position) are passed.
     */
    public static void moveAlongPoints(List<PointF> points, RectF movingRect) {
        // Stops at the first point outside movingRect, so points after it stay even if they lie
        // inside. An empty list ends the loop.
        while (!points.isEmpty() && movingRect.contains(points.get(0).x, points.get(0).y)) {
            points.remove(0);
        }
    }

    /**
     * Adds points step apart from origin towards (x, y); each step subtracts the heading vector of
     * direction (the atan2 + 180 convention).
     */
    public static void interpolatePath(float x, float y, PointF origin, float direction, float step, PointCollector collector) {
        float stepX = (float) (Math.cos(Math.toRadians(direction)) * step);
        float stepY = (float) (Math.sin(Math.toRadians(direction)) * step);
        // The count is truncated: a distance of 25 with step 10 adds 2 points, and (x, y) itself
        // is never added.
        int count = (int) (Math.hypot(x - origin.x, y - origin.y) / step);
        float pointX = origin.x;
        float pointY = origin.y;
        for (int i = 0; i < count; i++) {
            pointX -= stepX;
            pointY -= stepY;
            collector.add(new PointF(pointX, pointY));
        }
    }

    public static void logError(String message, Throwable e) {
        Log.e("GameMapView", message, e);
    }
}
