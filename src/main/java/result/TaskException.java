package result;

/**
 * A task's failure handed on as a value.
 */
public final class TaskException {
    /**
     * The failure itself, kept so it can travel as an ordinary value.
     */
    public final Throwable exception;

    public TaskException(Throwable exception) {
        this.exception = exception;
    }
}
