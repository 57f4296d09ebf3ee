/*
 * Plane type of base size 48 (96 from getModelSize at density 2) and speed 5, drawn from
 * plane_desert_2_rotate; DesertGameMapView assigns it landing zone index 0.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneDesert2Model extends GeneralPlaneModel {

  public PlaneDesert2Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 48;
    modelSpeed = 5f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_desert_2_rotate);
  }
}
