/*
 * A queued terminal error, holding the throwable that ended the stream.
 */
package notification;

public final class ErrorNotification extends Notification {
    public final Throwable error;

    public ErrorNotification(Throwable error) {
        this.error = error;
    }
}
