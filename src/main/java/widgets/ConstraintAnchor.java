package widgets;

/**
 * One side of a widget; connected when target is set, at margin from it.
 */
public class ConstraintAnchor {
    public final ConstraintWidget owner;
    /** Index in the owner's listAnchors: 0 left, 1 right, 2 top, 3 bottom, 4 baseline. */
    public final int type;
    /**
     * Null leaves the anchor unconnected; margin is the gap kept from target.
     */
    public ConstraintAnchor target;
    public int margin;

    public ConstraintAnchor(ConstraintWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }
}
