package constraint.solver;

import widgets.ConstraintWidget;

/**
 * Supplied by the caller: measures a widget for the behaviours and dimensions in measure and fills
 * its measured fields. Behaviour 1 asks for exactly the dimension given, 2 for the content size.
 */
public interface Measurer {
    /**
     * The answer goes in measure's measured fields, not in a return value.
     */
    void measure(ConstraintWidget widget, Measure measure);
}
