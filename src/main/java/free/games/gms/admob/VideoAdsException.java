package free.games.gms.admob;

/**
 * A rewarded video that could not be shown; code is the ad service's error code.
 */
public final class VideoAdsException extends Exception {
    /**
     * The ad service's error code, also put in the message.
     */
    public final int code;

    public VideoAdsException(int code) {
        super("Video ads error: " + code);
        this.code = code;
    }
}
