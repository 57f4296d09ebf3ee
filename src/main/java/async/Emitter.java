package async;

/**
 * A receiver of an asynchronous outcome; the caller implements it.
 */
public interface Emitter {
}
