package landed;

import android.graphics.RectF;
import android.graphics.drawable.RotateDrawable;

import flight.model.CollidingPlaneModel;

/**
 * A plane that has landed: it stays where it touched down and fades out, one step a tick.
 */
public final class LandedPlane {
    public final RotateDrawable drawable;
    public final RectF rect;
    public final float angle;
    public boolean removed;
    public boolean collided;
    public int alpha = 255;

    public LandedPlane(CollidingPlaneModel plane) {
        drawable = plane.getModelRotateDrawable();
        // A copy, so the plane's later moves do not shift where the landed plane is drawn.
        rect = new RectF(plane.getPositionModelRectF());
        angle = plane.getDirection();
    }

    /**
     * Once it can no longer be seen the plane is removed.
     */
    public void fade() {
        // Starting at 255 in steps of 5, the plane is removed on the 51st tick.
        alpha -= 5;
        // Clamped so the drawable never gets a negative alpha.
        drawable.setAlpha(Math.max(alpha, 0));
        removed = alpha <= 0;
    }
}
