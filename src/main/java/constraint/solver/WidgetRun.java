package constraint.solver;

import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;

/**
 * One widget's extent on one axis: start and end positions and the dimension between them.
 * Orientation 0 is horizontal, 1 vertical.
 */
public abstract class WidgetRun implements Dependency {
    public final ConstraintWidget widget;
    public final int orientation;
    public RunGroup runGroup;
    public final DependencyNode start;
    public final DependencyNode end;
    public final DimensionListener dimension;
    /** Set by the first pass: the behaviour it settled on and the match default. */
    public int dimensionBehavior;
    public int matchConstraintsType;

    protected WidgetRun(ConstraintWidget widget, int orientation) {
        this.widget = widget;
        this.orientation = orientation;
        this.start = new DependencyNode(this);
        this.end = new DependencyNode(this);
        this.dimension = new DimensionListener(this);
        // 4 left or 6 top, 5 right or 7 bottom.
        this.start.dimensionType = 4 + 2 * orientation;
        this.end.dimensionType = 5 + 2 * orientation;
    }

    public void clear() {
        // The run can then join a new group.
        this.runGroup = null;
        this.start.reset();
        this.end.reset();
        this.dimension.reset();
    }

    /**
     * Links each connected anchor's node to its target's node with the anchor's margin (negated at
     * the end side). With one side connected the other end follows through the dimension; with both,
     * update() places the run between them.
     */
    public void apply() {
        // Gone and fixed sizes first, so the links below can start from a resolved dimension.
        resolveKnownDimension();
        ConstraintAnchor first = this.widget.listAnchors[2 * this.orientation];
        ConstraintAnchor second = this.widget.listAnchors[2 * this.orientation + 1];
        // With both sides bound, positions come from update(), which the dimension also calls once
        // it resolves.
        if (first.target != null && second.target != null) {
            link(this.start, nodeOf(first.target), first.margin);
            // The end sits its margin before its target, hence the negated margin.
            link(this.end, nodeOf(second.target), -second.margin);
            this.start.delegateToWidgetRun = true;
            this.end.delegateToWidgetRun = true;
            this.dimension.addDependency(this);
        } else if (first.target != null) {
            link(this.start, nodeOf(first.target), first.margin);
            // end = start + dimension.
            linkThrough(this.end, this.start, this.dimension, 1);
        } else if (second.target != null) {
            link(this.end, nodeOf(second.target), -second.margin);
            // start = end - dimension. With no anchor connected, nothing is linked.
            linkThrough(this.start, this.end, this.dimension, -1);
        }
    }

    /**
     * For a run bound at both sides, once both targets are resolved: a spread match-constraints
     * dimension takes the room between them, a wrapped one at most its wrapValue; then the run is
     * placed by the widget's bias.
     */
    @Override
    public void update(Dependency dependency) {
        // Only runs bound at both sides are placed here.
        if (!this.start.delegateToWidgetRun) {
            return;
        }
        // apply() added each side's target as its first dependency.
        DependencyNode from = (DependencyNode) this.start.dependencies.get(0);
        DependencyNode to = (DependencyNode) this.end.dependencies.get(0);
        if (!from.isResolved || !to.isResolved) {
            return;
        }
        int low = from.value + this.start.margin;
        // end.margin is already negated, so high is the end target minus the margin.
        int high = to.value + this.end.margin;
        // Behaviour 3 is match constraints; a type other than 0 or 1 leaves the dimension
        // unresolved here.
        if (!this.dimension.isResolved && this.dimensionBehavior == 3) {
            if (this.matchConstraintsType == 0) {
                this.dimension.resolve(high - low);
            } else if (this.matchConstraintsType == 1) {
                // A wrapped size never exceeds the room: wrapValue 120 in 100 of room gives 100.
                this.dimension.resolve(Math.min(this.dimension.wrapValue, high - low));
            }
        }
        if (this.dimension.isResolved) {
            float bias = this.orientation == 0 ? this.widget.horizontalBias : this.widget.verticalBias;
            // Bias splits the spare room, rounded half up: low 0, high 100, size 40 and bias 0.5
            // put the start at 30. Negative spare room puts it before low.
            this.start.resolve((int) (low + (high - low - this.dimension.value) * bias + 0.5f));
            this.end.resolve(this.start.value + this.dimension.value);
        }
    }

    /**
     * The resolved dimension, or else the wrapped size kept so far.
     */
    public long getWrapDimension() {
        return this.dimension.isResolved ? this.dimension.value : this.dimension.wrapValue;
    }

    /**
     * A gone widget takes no room and a fixed one keeps its size: both are known before measuring.
     */
    void resolveKnownDimension() {
        // Visibility 8 is gone, as with View.GONE.
        if (this.widget.visibility == 8) {
            this.dimension.resolve(0);
        } else if (this.widget.dimensionBehaviors[this.orientation] == 1) {
            this.dimension.resolve(sizeOf(this.widget, this.orientation));
        }
    }

    /**
     * node = target + margin.
     */
    static void link(DependencyNode node, DependencyNode target, int margin) {
        node.margin = margin;
        // target is only used by linkThrough for the size; a plain link has none.
        node.target = null;
        // node records what it waits on, and target records node so that node can be told when
        // target resolves.
        node.dependencies.add(target);
        target.addDependency(node);
    }

    /**
     * node = from + multiplier * size, once size resolves.
     */
    static void linkThrough(DependencyNode node, DependencyNode from, DimensionListener size, int multiplier) {
        node.margin = 0;
        // The size sits in target, scaled by multiplier: 1 adds it after from, -1 subtracts it
        // before.
        node.target = size;
        node.multiplier = multiplier;
        node.dependencies.add(from);
        node.dependencies.add(size);
        from.addDependency(node);
        size.addDependency(node);
    }

    static DependencyNode nodeOf(ConstraintAnchor anchor) {
        ConstraintWidget owner = anchor.owner;
        switch (anchor.type) {
            case 0:
                return owner.horizontalRun.start;
            case 1:
                return owner.horizontalRun.end;
            case 2:
                return owner.verticalRun.start;
            case 3:
                return owner.verticalRun.end;
            default:
                // Every other anchor type maps to the baseline.
                return owner.verticalRun.baseline;
        }
    }

    static WidgetRun runOf(ConstraintWidget widget, int orientation) {
        // Any orientation other than 0 counts as vertical.
        return orientation == 0 ? widget.horizontalRun : widget.verticalRun;
    }

    static int sizeOf(ConstraintWidget widget, int orientation) {
        return orientation == 0 ? widget.getWidth() : widget.getHeight();
    }
}
