package widgets;

import constraint.solver.DimensionRun;
import constraint.solver.HorizontalRun;
import constraint.solver.VerticalRun;

/**
 * A widget as the solver sees it. Dimension behaviours: 1 fixed, 2 wrap content, 3 match
 * constraints, 4 match parent. Match defaults: 0 spread, 1 wrap, 2 percent, 3 ratio.
 */
public class ConstraintWidget {
    public String debugName;
    /** Horizontal, then vertical. */
    public final int[] dimensionBehaviors = {1, 1};
    /** 8 is gone. */
    public int visibility;
    public boolean measured;
    public int horizontalMatchDefault;
    public int verticalMatchDefault;
    /**
     * These apply with match default 2 (percent); 1.0 means the full size.
     */
    public float percentWidth = 1.0f;
    public float percentHeight = 1.0f;
    /** Width over height, 0 for none; side -1 keeps that reading on the vertical axis too. */
    public float dimensionRatio;
    public int dimensionRatioSide = -1;
    public float horizontalBias = 0.5f;
    public float verticalBias = 0.5f;
    public boolean hasBaseline;
    public int baselineDistance;
    public WidgetContainer parent;

    /**
     * Each anchor's type is its index in listAnchors, so the order of these fields and of
     * listAnchors must match.
     */
    public final ConstraintAnchor leftAnchor = new ConstraintAnchor(this, 0);
    public final ConstraintAnchor rightAnchor = new ConstraintAnchor(this, 1);
    public final ConstraintAnchor topAnchor = new ConstraintAnchor(this, 2);
    public final ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, 3);
    public final ConstraintAnchor baselineAnchor = new ConstraintAnchor(this, 4);
    public final ConstraintAnchor[] listAnchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor, baselineAnchor};

    public final HorizontalRun horizontalRun = new HorizontalRun(this);
    public final VerticalRun verticalRun = new VerticalRun(this);
    /** The chain's shared run on each axis, made by the solver. */
    public DimensionRun horizontalDimensionRun;
    public DimensionRun verticalDimensionRun;

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isInHorizontalChain() {
        // A link that goes both ways on either side puts the widget in a chain, so the widgets at
        // a chain's ends count too.
        return chained(leftAnchor) != null || chained(rightAnchor) != null;
    }

    public boolean isInVerticalChain() {
        return chained(topAnchor) != null || chained(bottomAnchor) != null;
    }

    /**
     * The widget on the other side of a chain link: the owner of anchor's target when that target
     * is connected back to anchor; otherwise null.
     */
    public static ConstraintWidget chained(ConstraintAnchor anchor) {
        // The two anchors must point at each other. A one-way link, e.g. A's right to B's left
        // without B's left back to A's right, is not a chain.
        return anchor.target != null && anchor.target.target == anchor ? anchor.target.owner : null;
    }
}
