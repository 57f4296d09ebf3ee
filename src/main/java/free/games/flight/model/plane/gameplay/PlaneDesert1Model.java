/*
 * Plane type of base size 55 (110 from getModelSize at density 2) and speed 7, drawn from
 * plane_desert_1_rotate; DesertGameMapView assigns it landing zone index 1.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneDesert1Model extends GeneralPlaneModel {

  public PlaneDesert1Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 55;
    modelSpeed = 7f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_desert_1_rotate);
  }
}
