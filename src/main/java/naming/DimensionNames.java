package naming;

/**
 * Names of the node types: 1 unknown, 2 horizontal and 3 vertical dimension, 4 left, 5 right,
 * 6 top, 7 bottom, 8 baseline.
 */
public final class DimensionNames {
    private static final String[] NAMES = {"unknown", "width", "height", "left", "right", "top", "bottom",
            "baseline"};

    private DimensionNames() {
    }

    public static String nameOf(int type) {
        // Types start at 1, so type 1 is index 0; a type outside 1 to 8 fails here.
        return NAMES[type - 1];
    }
}
