package constraint.solver;

import widgets.ConstraintWidget;

/**
 * A widget's run between its left and right anchors.
 */
public class HorizontalRun extends WidgetRun {
    public HorizontalRun(ConstraintWidget widget) {
        // Orientation 0 selects listAnchors 0 and 1, the left and right anchors.
        super(widget, 0);
    }
}
