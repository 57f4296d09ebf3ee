/*
 * Timer task that sets the map's collisionSoundReady flag back to true, so the collision sound can
 * play again.
 */
package gamemap;

import java.util.TimerTask;

public final class EnableCollisionSoundTask extends TimerTask {
    public final GameMapView map;

    @Override
    public final void run() {
        this.map.collisionSoundReady = true;
    }

    public EnableCollisionSoundTask(GameMapView gameMapView) {
        this.map = gameMapView;
    }
}
