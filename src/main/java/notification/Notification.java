package notification;

/**
 * A queued terminal signal; COMPLETE stands for onComplete.
 */
public class Notification {
    /**
     * The single complete signal; it has no equals of its own, so it matches only itself.
     */
    public static final Notification COMPLETE = new Notification();
}
