package constraint.solver;

/**
 * The size node of a run: other nodes take it as their margin source. wrapValue keeps a wrapped
 * size measured before the node could resolve.
 */
public class DimensionListener extends DependencyNode {
    /**
     * An int field, so 0 until a measured wrapped size is stored; getWrapDimension falls back to
     * it while unresolved.
     */
    public int wrapValue;

    public DimensionListener(WidgetRun run) {
        super(run);
        // 2 horizontal, 3 vertical dimension (see DimensionNames).
        this.dimensionType = 2 + run.orientation;
    }
}
