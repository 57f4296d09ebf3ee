package spawner;

import android.content.Context;

import common.RandomUtils;

import flight.model.CollidingPlaneModel;
import flight.model.PlaneModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Makes the planes of one map, each of a random class of the map's, sized for the screen density;
 * the planes that enter the map go out on source. The map sets width and height once it knows
 * them; batches of planes grow by one each time the level tick passes nextThreshold.
 */
public final class PlaneSpawner {
    public final PublishSubject<CollidingPlaneModel> source = PublishSubject.create();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Context context;
    public final List<Class<? extends PlaneModel>> planeClasses;
    public final float density;
    public int width;
    public int height;
    public long nextThreshold = 1500;
    public int batchCount;

    public PlaneSpawner(Context context, List<Class<? extends PlaneModel>> planeClasses, float density) {
        this.context = context;
        this.planeClasses = planeClasses;
        this.density = density;
    }

    /**
     * Kind 1 makes a plane that the caller places itself; any other kind makes one that enters the
     * map from a random edge.
     */
    public CollidingPlaneModel next(int kind, long id) {
        // Picks one of the map's plane classes at random on every call.
        Class<? extends PlaneModel> planeClass = planeClasses.get(RandomUtils.nextInt(planeClasses.size()));
        CollidingPlaneModel plane;
        try {
            // Every plane class needs a public (String, Integer, Integer, Float) constructor
            // taking the id as text, map width, map height and density. The boxed types must match
            // exactly. Width and height are read now, so they are 0 until the map sets them.
            plane = (CollidingPlaneModel) planeClass.getConstructor(String.class, Integer.class, Integer.class, Float.class)
                    .newInstance(String.valueOf(id), width, height, density);
        } catch (ReflectiveOperationException e) {
            // A missing or failing constructor is a programming error, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        // A kind 1 plane gets neither drawable nor position here; the caller provides both.
        if (kind != 1) {
            plane.init(plane.preLoadRotateDrawable(context));
            plane.randomAdd();
        }
        return plane;
    }
}
