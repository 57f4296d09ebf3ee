package constraint.solver;

import widgets.ConstraintWidget;
import widgets.Guideline;

/**
 * Places a guideline on its axis: relativeBegin from the container's start, else relativeEnd from
 * its end, else relativePercent of its size. The guideline's own run on that axis follows.
 */
public class GuidelineRun extends WidgetRun {
    public GuidelineRun(ConstraintWidget widget) {
        // The guideline's own orientation picks the axis.
        super(widget, ((Guideline) widget).orientation);
    }

    /**
     * The guideline's own run is in no node list, so it is cleared here.
     */
    @Override
    public void clear() {
        super.clear();
        runOf(this.widget, this.orientation).clear();
    }

    @Override
    public void apply() {
        Guideline guideline = (Guideline) this.widget;
        WidgetRun container = runOf(guideline.parent, this.orientation);
        // A negative value means unset: relativeBegin wins over relativeEnd, which wins over the
        // percent.
        if (guideline.relativeBegin >= 0) {
            link(this.start, container.start, guideline.relativeBegin);
        } else if (guideline.relativeEnd >= 0) {
            link(this.start, container.end, -guideline.relativeEnd);
        } else {
            // The parent's size when apply runs, rounded half up: 0.5 of 301 gives 151.
            int size = sizeOf(guideline.parent, this.orientation);
            link(this.start, container.start, (int) (guideline.relativePercent * size + 0.5f));
        }
        WidgetRun own = runOf(guideline, this.orientation);
        // Zero extent on its axis: own start and end both sit at the guideline position.
        link(own.start, this.start, 0);
        link(own.end, this.start, 0);
    }
}
