/*
 * Lays out the children of a widget container by turning their constraints into a graph of runs
 * and dependency nodes. buildGraph gathers the runs of every child, applies each one to wire its
 * nodes, and splits the runs reachable from the container into groups by walking dependency edges.
 * measureWidgets sizes the children that can be measured up front through the pluggable measurer,
 * and resolveMatchConstraints measures those whose size is now known through resolved nodes.
 * computeDistance reads the groups to find the largest extent along one axis. The node list, the
 * groups and a single Measure are state shared across these calls.
 */
package constraint.solver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.Guideline;
import widgets.Barrier;
import widgets.WidgetContainer;

public final class DependencyGraphSolver {
    /**
     * The constructor sets container and root to the same object; buildGraph walks root, while
     * grouping and measuring use container.
     */
    public final WidgetContainer container;
    public final WidgetContainer root;
    /**
     * Starts true and is set false at the end of buildGraph.
     */
    public boolean graphDirty = true;
    public boolean measureDirty = true;
    /**
     * Every run in the current graph, rebuilt from scratch on each buildGraph call.
     */
    public final ArrayList nodes = new ArrayList<>();
    /**
     * RunGroups found by collectGroup; a run belongs to at most one, recorded in its runGroup
     * field.
     */
    public final ArrayList groups;
    /**
     * Must be assigned before measureWidget is reached, since that method dereferences it on every
     * call.
     */
    public Measurer measurer = null;
    /**
     * One scratch Measure reused by every measureWidget call, so its output fields are read back
     * right after the measurer returns.
     */
    public final Measure measure = new Measure();

    public DependencyGraphSolver(WidgetContainer widgetContainer) {
        // Allocated but never stored.
        new ArrayList<>();
        ArrayList list = new ArrayList();
        this.groups = list;
        this.container = widgetContainer;
        this.root = widgetContainer;
    }

    /**
     * Flood-fills one connected component. A run with no group yet, other than the container's own
     * runs, joins runGroup, or a fresh group added to groups when runGroup is null. The walk then
     * follows every node its start and end notify and wait on, plus its baseline's nodes for
     * vertical runs when orientation is 1. A run that already has a group stops the walk, which
     * keeps cycles from recursing forever.
     */
    public final void collectGroup(DependencyNode dependencyNode, int orientation, int type, ArrayList groups, RunGroup runGroup) {
        WidgetRun widgetRun = dependencyNode.run;
        if (widgetRun.runGroup == null) {
            // The container's runs are never grouped and the walk never passes through them, so
            // parts linked only through the container end up in separate groups.
            if (!(widgetRun == this.container.horizontalRun || widgetRun == this.container.verticalRun)) {
                if (runGroup == null) {
                    runGroup = new RunGroup(widgetRun);
                    groups.add(runGroup);
                }
                // The run is tagged before recursing, so a path that loops back to it stops at the
                // runGroup check above.
                widgetRun.runGroup = runGroup;
                runGroup.runs.add(widgetRun);
                for (Dependency dependency : (ArrayList<Dependency>) widgetRun.start.targets) {
                    if (dependency instanceof DependencyNode) {
                        collectGroup((DependencyNode) dependency, orientation, 0, groups, runGroup);
                    }
                }
                for (Dependency dependency : (ArrayList<Dependency>) widgetRun.end.targets) {
                    if (dependency instanceof DependencyNode) {
                        collectGroup((DependencyNode) dependency, orientation, 1, groups, runGroup);
                    }
                }
                if (orientation == 1 && (widgetRun instanceof VerticalRun)) {
                    for (Dependency dependency : (ArrayList<Dependency>) ((VerticalRun) widgetRun).baseline.targets) {
                        if (dependency instanceof DependencyNode) {
                            collectGroup((DependencyNode) dependency, orientation, 2, groups, runGroup);
                        }
                    }
                }
                // Following dependencies as well as targets makes the grouping the same whichever
                // direction an edge points.
                for (DependencyNode node : (ArrayList<DependencyNode>) widgetRun.start.dependencies) {
                    collectGroup(node, orientation, 0, groups, runGroup);
                }
                for (DependencyNode node : (ArrayList<DependencyNode>) widgetRun.end.dependencies) {
                    collectGroup(node, orientation, 1, groups, runGroup);
                }
                if (orientation == 1 && (widgetRun instanceof VerticalRun)) {
                    for (DependencyNode node : (ArrayList<DependencyNode>) ((VerticalRun) widgetRun).baseline.dependencies) {
                        collectGroup(node, orientation, 2, groups, runGroup);
                    }
                }
            }
        }
    }

    /**
     * Pre-measures each child whose size does not depend on the solved graph. It first adjusts
     * match defaults from percent sizes and ratios, then copies the adjusted behaviors and
     * defaults onto the widget's runs, and finally picks one measuring case. A widget measured
     * here has its run dimensions resolved and measured set. One measured only for its wrap size
     * gets a wrapValue and is left for resolveMatchConstraints.
     */
    public final void measureWidgets(WidgetContainer container) {
        Iterator it = container.children.iterator();
        while (it.hasNext()) {
            ConstraintWidget constraintWidget = (ConstraintWidget) it.next();
            // The array is only read; the changes below go to the local horizontal and vertical
            // copies, which reach the runs but not dimensionBehaviors.
            int[] behaviors = constraintWidget.dimensionBehaviors;
            int horizontal = behaviors[0];
            int vertical = behaviors[1];
            // A child with visibility 8 counts as measured without any measurer call, and its runs
            // keep their earlier settings.
            if (constraintWidget.visibility == 8) {
                constraintWidget.measured = true;
                continue;
            }
            float percentWidth = constraintWidget.percentWidth;
            // A percentage below 1 on a behavior-3 axis switches that axis to match default 2; for
            // example percentWidth 0.25 in a container 400 wide can later measure (int)(100 + 0.5)
            // = 100.
            if (percentWidth < 1.0f && horizontal == 3) {
                constraintWidget.horizontalMatchDefault = 2;
            }
            float percentHeight = constraintWidget.percentHeight;
            if (percentHeight < 1.0f && vertical == 3) {
                constraintWidget.verticalMatchDefault = 2;
            }
            // A positive ratio sets default 3 on the one behavior-3 axis when the other axis is 1
            // or 2; when both are 3 it fills only defaults still at 0, so a percent default set
            // above is kept.
            if (constraintWidget.dimensionRatio > 0.0f) {
                if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                    constraintWidget.horizontalMatchDefault = 3;
                } else if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
                    constraintWidget.verticalMatchDefault = 3;
                } else if (horizontal == 3 && vertical == 3) {
                    if (constraintWidget.horizontalMatchDefault == 0) {
                        constraintWidget.horizontalMatchDefault = 3;
                    }
                    if (constraintWidget.verticalMatchDefault == 0) {
                        constraintWidget.verticalMatchDefault = 3;
                    }
                }
            }
            ConstraintAnchor rightAnchor = constraintWidget.rightAnchor;
            ConstraintAnchor leftAnchor = constraintWidget.leftAnchor;
            // Default 1 on behavior 3 needs both opposite anchors connected; with either target
            // missing, the axis is measured as behavior 2 instead.
            if (horizontal == 3 && constraintWidget.horizontalMatchDefault == 1
                    && (leftAnchor.target == null || rightAnchor.target == null)) {
                horizontal = 2;
            }
            ConstraintAnchor bottomAnchor = constraintWidget.bottomAnchor;
            ConstraintAnchor topAnchor = constraintWidget.topAnchor;
            if (vertical == 3 && constraintWidget.verticalMatchDefault == 1
                    && (topAnchor.target == null || bottomAnchor.target == null)) {
                vertical = 2;
            }
            WidgetRun horizontalRun = constraintWidget.horizontalRun;
            horizontalRun.dimensionBehavior = horizontal;
            // The defaults are read after the adjustments above, so the runs and the case choice
            // below see the adjusted values.
            int horizontalDefault = constraintWidget.horizontalMatchDefault;
            horizontalRun.matchConstraintsType = horizontalDefault;
            WidgetRun verticalRun = constraintWidget.verticalRun;
            verticalRun.dimensionBehavior = vertical;
            int verticalDefault = constraintWidget.verticalMatchDefault;
            verticalRun.matchConstraintsType = verticalDefault;
            // Both axes have a size that needs no solving, so the widget is measured at once.
            if ((horizontal == 4 || horizontal == 1 || horizontal == 2) && (vertical == 4 || vertical == 1 || vertical == 2)) {
                int width = constraintWidget.getWidth();
                if (horizontal == 4) {
                    // Behavior 4 becomes a fixed size equal to the container minus both margins: a
                    // container 400 wide with margins 8 and 12 gives 380 and behavior 1.
                    width = container.getWidth() - leftAnchor.margin - rightAnchor.margin;
                    horizontal = 1;
                }
                int height = constraintWidget.getHeight();
                if (vertical == 4) {
                    height = container.getHeight() - topAnchor.margin - bottomAnchor.margin;
                    vertical = 1;
                }
                measureWidget(constraintWidget, horizontal, width, vertical, height);
                constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                constraintWidget.measured = true;
            } else {
                // Otherwise at least one axis is 3. Each case below that measures the widget
                // continues to the next child; a widget that matches no case stays unmeasured.
                int[] containerBehaviors = container.dimensionBehaviors;
                ConstraintAnchor[] anchors = constraintWidget.listAnchors;
                if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                    if (horizontalDefault == 3) {
                        // With a behavior-2 height, the widget is first measured at wrap size to
                        // learn that height.
                        if (vertical == 2) {
                            measureWidget(constraintWidget, 2, 0, 2, 0);
                        }
                        int height = constraintWidget.getHeight();
                        // Width follows height through the ratio, rounded half up: height 100 with
                        // ratio 1.5 gives (int)(150 + 0.5) = 150.
                        measureWidget(constraintWidget, 1, (int) (height * constraintWidget.dimensionRatio + 0.5f), 1, height);
                        constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                        constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                        constraintWidget.measured = true;
                        continue;
                    }
                    if (horizontalDefault == 1) {
                        measureWidget(constraintWidget, 2, 0, vertical, 0);
                        // Only the wrap width is recorded and measured stays false, so
                        // resolveMatchConstraints picks the widget up once a dimension node
                        // resolves.
                        constraintWidget.horizontalRun.dimension.wrapValue = constraintWidget.getWidth();
                        continue;
                    }
                    if (horizontalDefault == 2) {
                        int containerHorizontal = containerBehaviors[0];
                        // A percent width needs a container width that is already known, behavior
                        // 1 or 4; otherwise no continue is taken and the vertical checks below
                        // still run.
                        if (containerHorizontal == 1 || containerHorizontal == 4) {
                            measureWidget(constraintWidget, 1, (int) (percentWidth * container.getWidth() + 0.5f), vertical,
                                    constraintWidget.getHeight());
                            constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                            constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                            constraintWidget.measured = true;
                            continue;
                        }
                    } else if (anchors[0].target == null || anchors[1].target == null) {
                        measureWidget(constraintWidget, 2, 0, vertical, 0);
                        constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                        constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                        constraintWidget.measured = true;
                        continue;
                    }
                }
                if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
                    if (verticalDefault == 3) {
                        if (horizontal == 2) {
                            measureWidget(constraintWidget, 2, 0, 2, 0);
                        }
                        int width = constraintWidget.getWidth();
                        float ratio = constraintWidget.dimensionRatio;
                        // A ratio side of -1 inverts the ratio: width 200 with ratio 2 gives
                        // height (int)(200 * 0.5 + 0.5) = 100, and any other side gives 400.
                        if (constraintWidget.dimensionRatioSide == -1) {
                            ratio = 1.0f / ratio;
                        }
                        measureWidget(constraintWidget, 1, width, 1, (int) (width * ratio + 0.5f));
                        constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                        constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                        constraintWidget.measured = true;
                        continue;
                    }
                    if (verticalDefault == 1) {
                        measureWidget(constraintWidget, horizontal, 0, 2, 0);
                        constraintWidget.verticalRun.dimension.wrapValue = constraintWidget.getHeight();
                        continue;
                    }
                    if (verticalDefault == 2) {
                        int containerVertical = containerBehaviors[1];
                        if (containerVertical == 1 || containerVertical == 4) {
                            measureWidget(constraintWidget, horizontal, constraintWidget.getWidth(), 1,
                                    (int) (percentHeight * container.getHeight() + 0.5f));
                            constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                            constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                            constraintWidget.measured = true;
                            continue;
                        }
                    } else if (anchors[2].target == null || anchors[3].target == null) {
                        measureWidget(constraintWidget, 2, 0, vertical, 0);
                        constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                        constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                        constraintWidget.measured = true;
                        continue;
                    }
                }
                // When both axes are 3, a default of 1 on either axis stores wrap sizes as
                // wrapValue only. Two percent axes in a container that is behavior 1 on both axes
                // are measured outright. Any other mix, including a ratio, is left unmeasured.
                if (horizontal == 3 && vertical == 3) {
                    if (horizontalDefault == 1 || verticalDefault == 1) {
                        measureWidget(constraintWidget, 2, 0, 2, 0);
                        constraintWidget.horizontalRun.dimension.wrapValue = constraintWidget.getWidth();
                        constraintWidget.verticalRun.dimension.wrapValue = constraintWidget.getHeight();
                    } else if (verticalDefault == 2 && horizontalDefault == 2 && containerBehaviors[0] == 1
                            && containerBehaviors[1] == 1) {
                        measureWidget(constraintWidget, 1, (int) (percentWidth * container.getWidth() + 0.5f), 1,
                                (int) (percentHeight * container.getHeight() + 0.5f));
                        constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                        constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                        constraintWidget.measured = true;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the run list and the groups from the root's current children. Guidelines get a new
     * GuidelineRun on each call. A widget in a chain contributes that axis's DimensionRun, which
     * is created once and kept on the widget. Other widgets contribute their own horizontal and
     * vertical runs, and barriers add a BarrierRun on top.
     */
    public final void buildGraph() {
        this.nodes.clear();
        // The root's two runs are cleared and listed first; the loop below clears them again but
        // never applies them.
        this.root.horizontalRun.clear();
        this.root.verticalRun.clear();
        this.nodes.add(this.root.horizontalRun);
        this.nodes.add(this.root.verticalRun);
        Iterator it = this.root.children.iterator();
        HashSet hashSet = null;
        while (it.hasNext()) {
            ConstraintWidget constraintWidget = (ConstraintWidget) it.next();
            if (constraintWidget instanceof Guideline) {
                this.nodes.add(new GuidelineRun(constraintWidget));
            } else {
                if (constraintWidget.isInHorizontalChain()) {
                    if (constraintWidget.horizontalDimensionRun == null) {
                        constraintWidget.horizontalDimensionRun = new DimensionRun(0, constraintWidget);
                    }
                    // The set is created only when a chain is found and lists each DimensionRun at
                    // most once; its iteration order, and so the order of these runs in nodes, is
                    // not fixed.
                    if (hashSet == null) {
                        hashSet = new HashSet<>();
                    }
                    hashSet.add(constraintWidget.horizontalDimensionRun);
                } else {
                    this.nodes.add(constraintWidget.horizontalRun);
                }
                if (constraintWidget.isInVerticalChain()) {
                    if (constraintWidget.verticalDimensionRun == null) {
                        constraintWidget.verticalDimensionRun = new DimensionRun(1, constraintWidget);
                    }
                    if (hashSet == null) {
                        hashSet = new HashSet<>();
                    }
                    hashSet.add(constraintWidget.verticalDimensionRun);
                } else {
                    this.nodes.add(constraintWidget.verticalRun);
                }
                if (constraintWidget instanceof Barrier) {
                    this.nodes.add(new BarrierRun(constraintWidget));
                }
            }
        }
        if (hashSet != null) {
            this.nodes.addAll(hashSet);
        }
        // Every run is cleared before any is applied, so no run is wired while another still holds
        // nodes from an earlier build.
        for (WidgetRun run : (ArrayList<WidgetRun>) this.nodes) {
            run.clear();
        }
        for (WidgetRun run : (ArrayList<WidgetRun>) this.nodes) {
            if (run.widget != this.root) {
                run.apply();
            }
        }
        // Groups are recomputed only after every apply call, because collectGroup follows the
        // targets and dependencies present at that point.
        this.groups.clear();
        collectRunDependencies(this.container.horizontalRun, 0, this.groups);
        collectRunDependencies(this.container.verticalRun, 1, this.groups);
        this.graphDirty = false;
    }

    /**
     * Returns the largest extent that any group's first run needs along axis so, 0 for horizontal
     * and 1 otherwise, or 0 when there are no groups. Runs of the other axis add nothing; for the
     * rest, the formula depends on which ends wait on the layout's own start and end nodes.
     */
    public final int computeDistance(WidgetContainer layout, int so) {
        ArrayList groups = this.groups;
        int size = groups.size();
        long distance = 0L;
        for (int index = 0; index < size; index++) {
            WidgetRun widgetRun = ((RunGroup) groups.get(index)).firstRun;
            long runSize;
            // A DimensionRun is matched by its orientation field and any other run by its class:
            // HorizontalRun for axis 0, VerticalRun otherwise.
            if (widgetRun instanceof DimensionRun ? ((DimensionRun) widgetRun).orientation != so
                    : so == 0 ? !(widgetRun instanceof HorizontalRun) : !(widgetRun instanceof VerticalRun)) {
                runSize = 0L;
            } else {
                DependencyNode layoutStart = (so == 0 ? layout.horizontalRun : layout.verticalRun).start;
                DependencyNode layoutEnd = (so == 0 ? layout.horizontalRun : layout.verticalRun).end;
                boolean startLinked = widgetRun.start.dependencies.contains(layoutStart);
                DependencyNode end = widgetRun.end;
                boolean endLinked = end.dependencies.contains(layoutEnd);
                long wrapSize = widgetRun.getWrapDimension();
                DependencyNode start = widgetRun.start;
                // Pinned at both ends, the run spreads the space around its wrap size by the
                // widget's bias. With bias 0, or -1 for an axis other than 0 or 1, total is 0 and
                // both rounded shares are 0, so the result is start margin plus wrap size minus
                // end margin.
                if (startLinked && endLinked) {
                    long maxPosition = RunGroup.traverseStart(start, 0L);
                    long minPosition = RunGroup.traverseEnd(end, 0L);
                    long endGap = maxPosition - wrapSize;
                    int endMargin = end.margin;
                    if (endGap >= -endMargin) {
                        endGap += (long) endMargin;
                    }
                    long startGap = -minPosition - wrapSize;
                    long startMargin = start.margin;
                    long adjustedStartGap = startGap - startMargin;
                    if (adjustedStartGap >= startMargin) {
                        adjustedStartGap -= startMargin;
                    }
                    ConstraintWidget widget = widgetRun.widget;
                    float bias;
                    if (so == 0) {
                        bias = widget.horizontalBias;
                    } else if (so == 1) {
                        bias = widget.verticalBias;
                    } else {
                        bias = -1.0F;
                    }
                    // With a positive bias, each gap is scaled up by its side's share, endGap by 1
                    // - bias and the start gap by bias, and the two are added.
                    float total = bias > 0.0F ? (long) (endGap / (1.0F - bias) + adjustedStartGap / bias) : 0L;
                    long span = (long) (total * bias + 0.5F) + wrapSize + (long) ((1.0F - bias) * total + 0.5F);
                    runSize = start.margin + span - end.margin;
                } else if (startLinked) {
                    // Linked only at the start, the run needs at least its margin plus wrap size,
                    // or more if the traversal from its start node reports more; the end-linked
                    // case mirrors this with negated values.
                    runSize = Math.max(RunGroup.traverseStart(start, start.margin), start.margin + wrapSize);
                } else if (endLinked) {
                    runSize = Math.max(-RunGroup.traverseEnd(end, end.margin), -end.margin + wrapSize);
                } else {
                    // A run not linked to the layout needs wrap size plus start margin minus end
                    // margin, so wrap 50 with margins 8 and -8 gives 66.
                    long startMargin = start.margin;
                    runSize = widgetRun.getWrapDimension() + startMargin - end.margin;
                }
            }
            // Because the maximum starts at 0, a negative run size never lowers the result; the
            // long is narrowed to int on return.
            distance = Math.max(distance, runSize);
        }
        return (int) distance;
    }

    /**
     * Starts a new group walk from every node that the run's start and end notify, and for axis 1
     * from its baseline's targets. Each component reached this way forms its own RunGroup. A
     * target that is a whole WidgetRun is entered through its start or end node.
     */
    public final void collectRunDependencies(WidgetRun run, int so, ArrayList groups) {
        for (Dependency dependency : (ArrayList<Dependency>) run.start.targets) {
            if (dependency instanceof DependencyNode) {
                collectGroup((DependencyNode) dependency, so, 0, groups, (RunGroup) null);
            } else if (dependency instanceof WidgetRun) {
                collectGroup(((WidgetRun) dependency).start, so, 0, groups, (RunGroup) null);
            }
        }
        for (Dependency dependency : (ArrayList<Dependency>) run.end.targets) {
            if (dependency instanceof DependencyNode) {
                collectGroup((DependencyNode) dependency, so, 1, groups, (RunGroup) null);
            } else if (dependency instanceof WidgetRun) {
                collectGroup(((WidgetRun) dependency).end, so, 1, groups, (RunGroup) null);
            }
        }
        // The cast requires run to be a VerticalRun whenever so is 1; anything else throws
        // ClassCastException.
        if (so == 1) {
            for (Dependency dependency : (ArrayList<Dependency>) ((VerticalRun) run).baseline.targets) {
                if (dependency instanceof DependencyNode) {
                    collectGroup((DependencyNode) dependency, so, 2, groups, (RunGroup) null);
                }
            }
        }
    }

    /**
     * Fills the shared Measure with the requested behaviors and sizes, asks the measurer, and
     * copies the measured width, height and baseline distance onto the widget. hasBaseline ends up
     * true only when the measured baseline is positive.
     */
    public final void measureWidget(ConstraintWidget constraintWidget, int horizontalBehavior, int width,
            int verticalBehavior, int height) {
        Measure current = this.measure;
        current.horizontalBehavior = horizontalBehavior;
        current.verticalBehavior = verticalBehavior;
        current.horizontalDimension = width;
        current.verticalDimension = height;
        this.measurer.measure(constraintWidget, current);
        constraintWidget.setWidth(this.measure.measuredWidth);
        constraintWidget.setHeight(this.measure.measuredHeight);
        constraintWidget.hasBaseline = this.measure.measuredHasBaseline;
        int baseline = this.measure.measuredBaseline;
        constraintWidget.baselineDistance = baseline;
        constraintWidget.hasBaseline = baseline > 0;
    }

    /**
     * Measures each child that is still unmeasured, using whatever dimension nodes are resolved. A
     * resolved axis is passed as behavior 1 with its value, and a wrap axis as behavior 2. A
     * behavior-3 wrap axis only records wrapValue and leaves the widget unmeasured, while a
     * behavior-2 axis is resolved and the widget marked measured.
     */
    public final void resolveMatchConstraints() {
        boolean horizontalWrap;
        boolean verticalWrap;
        Iterator it = this.container.children.iterator();
        while (it.hasNext()) {
            ConstraintWidget constraintWidget = (ConstraintWidget) it.next();
            if (!constraintWidget.measured) {
                int[] behaviors = constraintWidget.dimensionBehaviors;
                int horizontal = behaviors[0];
                int vertical = behaviors[1];
                int horizontalDefault = constraintWidget.horizontalMatchDefault;
                int verticalDefault = constraintWidget.verticalMatchDefault;
                // An axis counts as wrap when its behavior is 2, or 3 with default 1.
                if (horizontal == 2 || (horizontal == 3 && horizontalDefault == 1)) {
                    horizontalWrap = true;
                } else {
                    horizontalWrap = false;
                }
                if (vertical == 2 || (vertical == 3 && verticalDefault == 1)) {
                    verticalWrap = true;
                } else {
                    verticalWrap = false;
                }
                DependencyNode widthNode = constraintWidget.horizontalRun.dimension;
                boolean widthResolved = widthNode.isResolved;
                DependencyNode heightNode = constraintWidget.verticalRun.dimension;
                boolean heightResolved = heightNode.isResolved;
                // If neither dimension is resolved, or the unresolved one is not a wrap axis, the
                // widget is skipped on this call.
                if (widthResolved && heightResolved) {
                    measureWidget(constraintWidget, 1, widthNode.value, 1, heightNode.value);
                    constraintWidget.measured = true;
                } else if (widthResolved && verticalWrap) {
                    measureWidget(constraintWidget, 1, widthNode.value, 2, heightNode.value);
                    if (vertical == 3) {
                        constraintWidget.verticalRun.dimension.wrapValue = constraintWidget.getHeight();
                    } else {
                        constraintWidget.verticalRun.dimension.resolve(constraintWidget.getHeight());
                        constraintWidget.measured = true;
                    }
                } else if (heightResolved && horizontalWrap) {
                    measureWidget(constraintWidget, 2, widthNode.value, 1, heightNode.value);
                    if (horizontal == 3) {
                        constraintWidget.horizontalRun.dimension.wrapValue = constraintWidget.getWidth();
                    } else {
                        constraintWidget.horizontalRun.dimension.resolve(constraintWidget.getWidth());
                        constraintWidget.measured = true;
                    }
                }
                // Once the widget is measured, its baseline node, when present, is resolved to the
                // measured baseline distance.
                if (constraintWidget.measured) {
                    DimensionListener baselineDimension = constraintWidget.verticalRun.baselineDimension;
                    if (baselineDimension != null) {
                        baselineDimension.resolve(constraintWidget.baselineDistance);
                    }
                }
            }
        }
    }
}
