package tasks;

import io.reactivex.functions.Consumer;

import spawner.PlaneSpawner;

/**
 * One tick of a batch: a new plane enters the map.
 */
public final class SpawnerTask implements Consumer {
    public final PlaneSpawner spawner;
    public final long id;
    public final int kind;

    public SpawnerTask(PlaneSpawner spawner, long id, int kind) {
        this.spawner = spawner;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void accept(Object tick) {
        // The tick value is ignored, and every plane of this task gets the same id.
        spawner.source.onNext(spawner.next(kind, id));
    }
}
