package constraint.solver;

/**
 * What the solver asks a Measurer (behaviours and dimensions) and what it answers (measured
 * fields).
 */
public class Measure {
    /**
     * Behaviours as for Measurer: 1 asks for exactly the dimension given, 2 for the content size.
     */
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
}
