package binder;

import android.os.Binder;

import free.games.flight.service.MediaPlayerService;

/**
 * What a screen gets when it binds the music service: the service itself.
 */
public final class MediaPlayerBinder extends Binder {
    /**
     * A plain reference, so binding works only from within the same process.
     */
    public final MediaPlayerService service;

    public MediaPlayerBinder(MediaPlayerService service) {
        this.service = service;
    }
}
