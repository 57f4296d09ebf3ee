package maps;

/**
 * A map to choose: its name and its gameplay layout.
 */
public final class MapEntry {
    /**
     * A string resource id; layout is a layout resource id.
     */
    public final int nameRes;
    public final int layout;

    public MapEntry(int nameRes, int layout) {
        this.nameRes = nameRes;
        this.layout = layout;
    }
}
