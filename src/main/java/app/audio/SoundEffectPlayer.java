package app.audio;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import free.games.flight.R;

public final class SoundEffectPlayer {

    public final boolean enabled;
    public final SparseIntArray soundIds;
    public final SoundPool soundPool;

    public SoundEffectPlayer(final Context context, final boolean enabled) {
        soundIds = new SparseIntArray();
        // At most six streams play at the same time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(6)
                .build();

        this.enabled = enabled;

        // Map keys are the codes callers pass to play; SoundPool loads asynchronously, so a
        // sound played before its load finishes may be silent.
        soundIds.put(51, loadSound(context, R.raw.plane_enter_airspace));
        soundIds.put(52, loadSound(context, R.raw.plane_selected));
        soundIds.put(53, loadSound(context, R.raw.plane_to_landing_zone));
        soundIds.put(4, loadSound(context, R.raw.plane_landed));
        // Keys 5 and 6 share the same collision sample.
        soundIds.put(5, loadSound(context, R.raw.plane_collision));
        soundIds.put(6, loadSound(context, R.raw.plane_collision));
    }

    public int loadSound(final Context context, final int id) {
        return soundPool.load(context, id, 1);
    }

    public void play(final int soundKey) {
        if (enabled) {
            // SparseIntArray returns 0 for a key that was never put.
            final int soundId = soundIds.get(soundKey);
            // Full volume on both channels, priority 0, no looping, normal rate.
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }
}
