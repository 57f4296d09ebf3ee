/*
 * Plane type of base size 50 (100 from getModelSize at density 2) and speed 8.5, drawn from
 * plane_ac_4_rotate; AircraftCarrierGameMapView assigns it landing zone index 0.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneAC4Model extends GeneralPlaneModel {

  public PlaneAC4Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 50;
    modelSpeed = 8.5f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_ac_4_rotate);
  }
}
