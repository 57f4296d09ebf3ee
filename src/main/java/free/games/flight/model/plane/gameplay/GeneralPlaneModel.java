/*
 * Base for the plane types: the subclass constructors set modelSize and modelSpeed, and
 * getModelSize scales the size by the density given at construction while speed is returned
 * unscaled.
 */
package free.games.flight.model.plane.gameplay;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;

import androidx.appcompat.content.res.AppCompatResources;

import flight.model.CollidingPlaneModel;

public abstract class GeneralPlaneModel extends CollidingPlaneModel {

  protected float modelSize;

  protected float modelSpeed;

  private float density;

  public GeneralPlaneModel(String id, Integer x, Integer y, Float density) {
    super(id, x, y);
    this.density = density;
  }

  @Override
  public float getModelSize() {
    return modelSize * density;
  }

  @Override
  public float getModelSpeed() {
    return modelSpeed;
  }

  public RotateDrawable getRotateDrawable(Context context, int drawableId) {
    // The cast fails with ClassCastException if the resource is not a RotateDrawable.
    return (RotateDrawable) AppCompatResources.getDrawable(context, drawableId);
  }
}
