package widgets;

/**
 * A line inside its parent: orientation 0 sits on the horizontal axis (widgets link their left and
 * right anchors to it), 1 on the vertical. relativeBegin or relativeEnd, when not negative, is its
 * offset from the parent's start or end; otherwise relativePercent of the parent's size.
 */
public class Guideline extends ConstraintWidget {
    public int orientation;
    /**
     * Both start at -1, so a new guideline is placed by relativePercent, which starts at 0.
     */
    public int relativeBegin = -1;
    public int relativeEnd = -1;
    public float relativePercent;
}
