/*
 * Keeps a shared DefaultReceiver and wraps a throwable in a TaskException so it travels as a
 * value.
 */
package util;

import consumers.DefaultReceiver;

import result.TaskException;

public final class TaskUtils {
    public static final DefaultReceiver defaultReceiver = new DefaultReceiver();

    public static TaskException failureOf(Throwable exception) {
        return new TaskException(exception);
    }
}
