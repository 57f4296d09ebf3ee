package task;

import free.games.flight.service.MediaPlayerService;

/**
 * Runs 400 ms after a screen leaves: the music pauses when no screen is registered any more.
 */
public final class MusicPauseTask implements Runnable {
    public final int kind;
    public final MediaPlayerService service;
    public final boolean force;

    public MusicPauseTask(int kind, MediaPlayerService service, boolean force) {
        this.kind = kind;
        this.service = service;
        this.force = force;
    }

    @Override
    public void run() {
        // Checked when the task runs, not when it is posted, so a screen registered within the 400
        // ms keeps the music going.
        if (service.activityNames.isEmpty()) {
            service.pauseMediaPlayer(force);
        }
    }
}
