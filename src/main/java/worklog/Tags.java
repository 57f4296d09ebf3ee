package worklog;

public final class Tags {
    /**
     * The log tag of a work class: its name behind the "WM-" prefix.
     */
    public static String tag(String name) {
        // For example, tag("Worker") gives "WM-Worker".
        return "WM-" + name;
    }
}
