package landing;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

/**
 * A landing zone: landRect is where a plane touches down, detectRect the runway that starts there
 * and reaches detectSize along the landing direction. A plane lands while it flies inside
 * detectRect with a heading between minAngle and maxAngle (headings below 50 count plus 360).
 */
public final class LandingZone {
    public final int colorRes;
    public final int color;
    public final Paint paint;
    public final int direction;
    public final RectF landRect;
    public RectF detectRect;
    public final float minAngle;
    public final float maxAngle;

    /**
     * Direction 0 lands moving down, 1 left, 2 up, 3 right, 45 down and right, 135 down and left,
     * 315 up and right.
     */
    public LandingZone(Context context, int colorRes, int direction, RectF landRect, int detectSize) {
        this.colorRes = colorRes;
        this.color = ContextCompat.getColor(context, colorRes);
        this.direction = direction;
        this.landRect = landRect;
        // The selected plane's path is drawn in the zone's colour.
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        float left = landRect.left;
        float top = landRect.top;
        float right = landRect.right;
        float bottom = landRect.bottom;
        float heading;
        // detectRect starts at the side of landRect the planes come in from and reaches detectSize
        // inwards along the landing direction.
        if (direction == 0) {
            // Example: landRect (0, 0, 100, 300) with detectSize 60 gives detectRect (0, 0, 100,
            // 60); heading 270 allows 225 to 315.
            detectRect = new RectF(left, top, right, top + detectSize);
            heading = 270f;
        } else if (direction == 1) {
            detectRect = new RectF(right - detectSize, top, right, bottom);
            // 360 rather than 0, so the window 315 to 405 stays one range; headings below 50 must
            // be read plus 360 to meet it.
            heading = 360f;
        } else if (direction == 2) {
            detectRect = new RectF(left, bottom - detectSize, right, bottom);
            heading = 90f;
        } else if (direction == 3) {
            detectRect = new RectF(left, top, left + detectSize, bottom);
            heading = 180f;
        } else if (direction == 45) {
            detectRect = new RectF(left, top, left + detectSize, top + detectSize);
            heading = 225f;
        } else if (direction == 135) {
            detectRect = new RectF(right - detectSize, top, right, top + detectSize);
            heading = 315f;
        } else if (direction == 315) {
            detectRect = new RectF(left, bottom - detectSize, left + detectSize, bottom);
            heading = 135f;
        } else {
            // Any other direction has no runway side and fails at construction.
            throw new IllegalStateException("Invalid direction");
        }
        // A plane may fly up to 45 degrees off the landing heading.
        minAngle = heading - 45f;
        maxAngle = heading + 45f;
    }
}
