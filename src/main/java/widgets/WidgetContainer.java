package widgets;

import java.util.ArrayList;

/**
 * A widget holding others; its own runs are the ends its children link to.
 */
public class WidgetContainer extends ConstraintWidget {
    public final ArrayList children = new ArrayList<>();

    public void add(ConstraintWidget widget) {
        children.add(widget);
        // Sets the back-link, so a child added here knows its container.
        widget.parent = this;
    }
}
