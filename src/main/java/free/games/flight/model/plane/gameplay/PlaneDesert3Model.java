/*
 * Plane type of base size 46 (92 from getModelSize at density 2) and speed 3, drawn from
 * plane_desert_3_rotate; DesertGameMapView assigns it landing zone index 2.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneDesert3Model extends GeneralPlaneModel {

  public PlaneDesert3Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 46;
    modelSpeed = 3f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_desert_3_rotate);
  }
}
