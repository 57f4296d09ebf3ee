package constraint.solver;

import java.util.ArrayList;

import widgets.Barrier;
import widgets.ConstraintWidget;

/**
 * Places a barrier at the farthest of its side over the widgets it references: the smallest left
 * or top, the largest right or bottom. The barrier's own run on that axis follows.
 */
public class BarrierRun extends WidgetRun {
    public BarrierRun(ConstraintWidget widget) {
        // side / 2 is the axis: sides 0 and 1 are horizontal, 2 and 3 vertical.
        super(widget, ((Barrier) widget).side / 2);
    }

    @Override
    public void apply() {
        Barrier barrier = (Barrier) this.widget;
        for (ConstraintWidget referenced : (ArrayList<ConstraintWidget>) barrier.referenced) {
            link(this.start, nodeOf(referenced.listAnchors[barrier.side]), 0);
        }
        this.start.delegateToWidgetRun = true;
        WidgetRun own = runOf(barrier, this.orientation);
        // The barrier has no extent on its axis: its own start and end both sit at the barrier
        // position.
        link(own.start, this.start, 0);
        link(own.end, this.start, 0);
    }

    /**
     * Called through start once every referenced side has resolved.
     */
    @Override
    public void update(Dependency dependency) {
        // An even side (left or top) takes the smallest referenced position, an odd side the
        // largest.
        boolean lowSide = ((Barrier) this.widget).side % 2 == 0;
        // With no referenced widgets, the barrier resolves at MAX_VALUE or MIN_VALUE.
        int position = lowSide ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        for (DependencyNode node : (ArrayList<DependencyNode>) this.start.dependencies) {
            position = lowSide ? Math.min(position, node.value) : Math.max(position, node.value);
        }
        this.start.resolve(position);
    }
}
