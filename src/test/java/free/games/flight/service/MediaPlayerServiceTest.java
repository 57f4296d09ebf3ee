/*
 * Tests MediaPlayerService directly by calling onBind with intents whose media_player_action extra
 * selects what the service does, then checking the shadow MediaPlayer's state and the shadow
 * AudioManager's focus calls. Action 0 starts looping playback with audio focus, action 6 releases
 * the player and abandons focus, and action 3 throws. The focus test shows that losing focus
 * pauses playback and regaining it resumes playback unless a forced pause is set.
 */
package free.games.flight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import app.audio.HackMediaPlayer;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    MediaPlayerService service;
    ShadowAudioManager audio;

    @Before
    public void setUp() {
        // Empty media info lets the shadow player prepare any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        // The shadow records focus requests and abandonments for the assertions below.
        audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
    }

    private Intent action(int action) {
        return new Intent(service, MediaPlayerService.class).putExtra("media_player_action", action);
    }

    private State state() {
        // Reads the state from the shadow, which tracks the MediaPlayer state machine.
        return shadowOf(service.hackPlayer.mediaPlayer).getState();
    }

    @Test
    public void playsLoopingMusicWithFocusKeepsForcedPauseAndReleases() {
        assertSame(service.binder, service.onBind(action(0)));
        HackMediaPlayer player = service.hackPlayer;
        assertSame(player.focusListener, audio.getLastAudioFocusRequest().listener);
        assertEquals(State.STARTED, state());
        assertTrue(player.mediaPlayer.isLooping());

        service.startForActivity("SelectMapActivity");
        // Registering the same activity twice keeps a single name and the same player.
        service.startForActivity("SelectMapActivity");
        assertSame(player, service.hackPlayer);
        assertEquals(Arrays.asList("SelectMapActivity"), service.activityNames);

        service.pauseMediaPlayer(true);
        // An unforced pause after a forced one leaves forcedPause set.
        service.pauseMediaPlayer(false);
        assertEquals(State.PAUSED, state());
        assertTrue(player.forcedPause);

        service.onBind(action(6));
        // END is the state a MediaPlayer reaches after release.
        assertEquals(State.END, state());
        assertSame(player.focusListener, audio.getLastAbandonedAudioFocusListener());
        try {
            // Action 3 is rejected, and the exception message names it.
            service.onBind(action(3));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Unknown actions: 3", expected.getMessage());
        }
    }

    @Test
    public void bindingWithoutActionOrToPauseBeforeAnyPlayKeepsTheServiceUp() {
        // With no action extra, or with action 4 before any action 0 has created a player, onBind
        // still returns the binder instead of failing.
        assertSame(service.binder, service.onBind(new Intent(service, MediaPlayerService.class)));
        assertSame(service.binder, service.onBind(action(4)));
    }

    @Test
    public void focusLossPausesAndGainResumesOnlyWithoutForcedPause() {
        service.onBind(action(0));
        HackMediaPlayer player = service.hackPlayer;
        for (int loss : new int[] {AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}) {
            // Restarting before each loss means every loss type is tested from the playing state.
            player.start2();
            player.focusListener.onAudioFocusChange(loss);
            assertEquals(State.PAUSED, state());
        }
        player.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.STARTED, state());

        // Once a forced pause is set, a focus gain no longer restarts playback.
        service.pauseMediaPlayer(true);
        player.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.PAUSED, state());
    }
}
