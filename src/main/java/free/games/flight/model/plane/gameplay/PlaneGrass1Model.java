/*
 * Plane type of base size 50 (100 from getModelSize at density 2) and speed 3, drawn from
 * plane_grass_1_rotate; GrassGameMapView assigns it landing zone index 1.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import free.games.flight.R;

public class PlaneGrass1Model extends GeneralPlaneModel {

  public PlaneGrass1Model(String id, Integer x, Integer y, Float density) {
    super(id, x, y, density);
    modelSize = 50;
    modelSpeed = 3f;
  }

  @Override
  public RotateDrawable getRotateDrawable(Context context) {
    return getRotateDrawable(context, R.drawable.plane_grass_1_rotate);
  }
}
