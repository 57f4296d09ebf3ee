/*
 * Plane type of base size 57 (114 from getModelSize at density 2) and speed 6.7, drawn from
 * plane_ac_3_rotate; AircraftCarrierGameMapView assigns it landing zone index 0.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneAC3Model extends GeneralPlaneModel {

  public PlaneAC3Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 57;
    modelSpeed = 6.7f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_ac_3_rotate);
  }
}
