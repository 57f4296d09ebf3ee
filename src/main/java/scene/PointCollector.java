package scene;

import android.graphics.PointF;

/**
 * Takes the points of a path one by one.
 */
public interface PointCollector {
    /**
     * Receives each point in the order the path visits it.
     */
    void add(PointF point);
}
