/*
 * Checks that SoundEffectPlayer plays the sound mapped to a key only when it is built with sounds
 * enabled, by asking the Robolectric shadow of its sound pool which raw resources were played.
 */
package app.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import free.games.flight.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectPlayerTest {
    @Test
    public void aKeyPlaysItsSoundOnlyWhenEnabled() {
        SoundEffectPlayer on = new SoundEffectPlayer(RuntimeEnvironment.getApplication(), true);
        // Key 52 must play plane_selected and nothing else, while the disabled player below plays
        // nothing for the same key.
        on.play(52);
        assertTrue(shadowOf(on.soundPool).wasResourcePlayed(R.raw.plane_selected));
        assertFalse(shadowOf(on.soundPool).wasResourcePlayed(R.raw.plane_landed));

        SoundEffectPlayer off = new SoundEffectPlayer(RuntimeEnvironment.getApplication(), false);
        off.play(52);
        assertFalse(shadowOf(off.soundPool).wasResourcePlayed(R.raw.plane_selected));
    }
}
