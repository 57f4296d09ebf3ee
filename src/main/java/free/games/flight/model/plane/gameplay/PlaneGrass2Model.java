/*
 * Plane type of base size 60 (120 from getModelSize at density 2) and speed 6, drawn from
 * plane_grass_2_rotate; GrassGameMapView assigns it landing zone index 0.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneGrass2Model extends GeneralPlaneModel {

  public PlaneGrass2Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 60;
    modelSpeed = 6f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_grass_2_rotate);
  }
}
