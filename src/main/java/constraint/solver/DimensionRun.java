package constraint.solver;

import java.util.ArrayList;

import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;

/**
 * One run for a whole chain on one axis, shared by its members: start follows the head's outer
 * anchor, end the tail's, and the members are spread between them with equal gaps once their
 * sizes are resolved.
 */
public class DimensionRun extends WidgetRun {
    /** The members from head to tail. */
    public final ArrayList widgets = new ArrayList<>();

    public DimensionRun(int orientation, ConstraintWidget widget) {
        // The run is anchored on the chain's head, whichever member it was built from.
        super(head(widget, orientation), orientation);
        // Follows each member's end anchor to the next until nothing is chained there; every
        // member then points to this shared run.
        for (ConstraintWidget member = this.widget; member != null;
                member = ConstraintWidget.chained(member.listAnchors[2 * orientation + 1])) {
            this.widgets.add(member);
            if (orientation == 0) {
                member.horizontalDimensionRun = this;
            } else {
                member.verticalDimensionRun = this;
            }
        }
    }

    private static ConstraintWidget head(ConstraintWidget widget, int orientation) {
        ConstraintWidget previous;
        // Walks back through start anchors to the first member.
        while ((previous = ConstraintWidget.chained(widget.listAnchors[2 * orientation])) != null) {
            widget = previous;
        }
        return widget;
    }

    /**
     * The members' own runs are in no node list, so they are cleared here.
     */
    @Override
    public void clear() {
        super.clear();
        for (ConstraintWidget member : (ArrayList<ConstraintWidget>) this.widgets) {
            runOf(member, this.orientation).clear();
        }
    }

    @Override
    public void apply() {
        ConstraintAnchor first = this.widget.listAnchors[2 * this.orientation];
        // widgets is never empty: the constructor always adds at least the head.
        ConstraintWidget tail = (ConstraintWidget) this.widgets.get(this.widgets.size() - 1);
        ConstraintAnchor last = tail.listAnchors[2 * this.orientation + 1];
        if (first.target != null) {
            link(this.start, nodeOf(first.target), first.margin);
        }
        if (last.target != null) {
            // The end sits its margin before its target, hence the negated margin.
            link(this.end, nodeOf(last.target), -last.margin);
        }
        this.start.targetRun = this;
        this.end.targetRun = this;
        for (ConstraintWidget member : (ArrayList<ConstraintWidget>) this.widgets) {
            WidgetRun run = runOf(member, this.orientation);
            // Gone or fixed members get their size now; for the rest, this run is told when each
            // dimension resolves.
            run.resolveKnownDimension();
            run.dimension.addDependency(this);
        }
    }

    @Override
    public void update(Dependency dependency) {
        // Waits for both chain ends and every member's size; each later resolution calls this
        // again.
        if (!this.start.isResolved || !this.end.isResolved) {
            return;
        }
        int used = 0;
        for (int index = 0; index < this.widgets.size(); index++) {
            WidgetRun run = member(index);
            if (!run.dimension.isResolved) {
                return;
            }
            used += run.dimension.value + innerMargin(index);
        }
        // For example 400 with two members of 40 leaves 320: gaps of 106.
        int gap = (this.end.value - this.start.value - used) / (this.widgets.size() + 1);
        // The gap uses integer division, so the remainder, 2 in that example, is left after the
        // last member; when the members need more room than there is, the gap is negative and they
        // overlap.
        int position = this.start.value;
        for (int index = 0; index < this.widgets.size(); index++) {
            WidgetRun run = member(index);
            // Each member starts one gap plus the margins between it and the previous member after
            // that member's end.
            position += gap + innerMargin(index);
            run.start.resolve(position);
            position += run.dimension.value;
            run.end.resolve(position);
        }
    }

    /**
     * The members' sizes and the margins between them.
     */
    @Override
    public long getWrapDimension() {
        // Uses resolved sizes where known, else each member's wrapValue.
        long size = 0;
        for (int index = 0; index < this.widgets.size(); index++) {
            size += member(index).getWrapDimension() + innerMargin(index);
        }
        return size;
    }

    private WidgetRun member(int index) {
        return runOf((ConstraintWidget) this.widgets.get(index), this.orientation);
    }

    /**
     * The margins between member index and the one before it.
     */
    private int innerMargin(int index) {
        // The head has no previous member; its outer margin is applied in apply() instead.
        if (index == 0) {
            return 0;
        }
        ConstraintWidget previous = (ConstraintWidget) this.widgets.get(index - 1);
        ConstraintWidget member = (ConstraintWidget) this.widgets.get(index);
        // Both the previous member's end margin and this member's start margin count.
        return previous.listAnchors[2 * this.orientation + 1].margin + member.listAnchors[2 * this.orientation].margin;
    }
}
