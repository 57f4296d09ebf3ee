package util;

import result.TaskException;

public final class TaskUtils {
    public static TaskException failureOf(Throwable exception) {
        return new TaskException(exception);
    }
}
