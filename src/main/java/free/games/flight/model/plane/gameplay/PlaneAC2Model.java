/*
 * Plane type of base size 53 (106 from getModelSize at density 2) and speed 9.4, drawn from
 * plane_ac_2_rotate; AircraftCarrierGameMapView assigns it landing zone index 1.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneAC2Model extends GeneralPlaneModel {

  public PlaneAC2Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 53;
    modelSpeed = 9.4f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_ac_2_rotate);
  }
}
