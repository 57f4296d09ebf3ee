package async;

/**
 * The caller's side of a task bridge: resumed with a result (or a wrapped failure), or cancelled.
 */
public interface TaskEmitter extends Emitter {
    /**
     * A failure can arrive here wrapped as a value; cancel is the separate way out.
     */
    void resume(Object value);

    void cancel(Throwable cause);
}
