package constraint.solver;

import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;

/**
 * A widget's run between its top and bottom anchors, with its baseline: baseline = start +
 * baselineDimension.
 */
public class VerticalRun extends WidgetRun {
    public final DependencyNode baseline = new DependencyNode(this);
    /**
     * The baseline's distance from the top; apply() resolves it for a widget measured before, the
     * second pass for the widgets it measures. Null until the run is applied.
     */
    public DimensionListener baselineDimension = null;

    public VerticalRun(ConstraintWidget widget) {
        super(widget, 1);
        // 8 marks the baseline node (see DimensionNames).
        this.baseline.dimensionType = 8;
    }

    @Override
    public void clear() {
        super.clear();
        this.baseline.reset();
    }

    /**
     * A connected baseline anchor places the widget by its baseline, and top and bottom follow;
     * otherwise top and bottom link as on the other axis and the baseline follows the top.
     */
    @Override
    public void apply() {
        // A fresh listener on each apply, so a baseline distance from an earlier pass is not kept.
        this.baselineDimension = new DimensionListener(this);
        // Only a measured widget knows its baseline distance; otherwise the listener waits for the
        // second pass.
        if (this.widget.measured) {
            this.baselineDimension.resolve(this.widget.baselineDistance);
        }
        ConstraintAnchor anchor = this.widget.baselineAnchor;
        if (anchor.target != null) {
            // Only a gone or fixed size can be set now; the top waits for the baseline distance.
            resolveKnownDimension();
            link(this.baseline, nodeOf(anchor.target), anchor.margin);
            // top = baseline - baselineDimension, then bottom = top + height.
            linkThrough(this.start, this.baseline, this.baselineDimension, -1);
            linkThrough(this.end, this.start, this.dimension, 1);
        } else {
            super.apply();
            // baseline = top + baselineDimension.
            linkThrough(this.baseline, this.start, this.baselineDimension, 1);
        }
    }
}
