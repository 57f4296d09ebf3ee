package widgets;

import java.util.ArrayList;

/**
 * Sits at the farthest side of the widgets it references; side is 0 left, 1 right, 2 top, 3 bottom.
 */
public class Barrier extends ConstraintWidget {
    public int side;
    /**
     * The widgets whose farthest edge on side sets the barrier's position.
     */
    public final ArrayList referenced = new ArrayList<>();
}
