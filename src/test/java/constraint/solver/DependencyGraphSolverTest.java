/*
 * Exercises DependencyGraphSolver on a 400 x 300 WidgetContainer whose widgets are wired by
 * setting anchor targets and margins directly. Tests call buildGraph to turn widgets into runs and
 * groups, then measureWidgets to size them through a logging Measurer. Where needed, they resolve
 * the root's run ends and call resolveMatchConstraints so positions flow from the root into
 * dependent runs. Expected numbers come from the margins, the measurer's 40 x 20 wrap size and its
 * baseline of 15.
 */
package constraint.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import widgets.Barrier;
import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.Guideline;
import widgets.WidgetContainer;

public class DependencyGraphSolverTest {
    /** Keeps exact dimensions, wraps to 40 x 20, baseline 15; logs calls. */
    static final class LoggingMeasurer implements Measurer {
        /**
         * Each entry reads name, horizontal behaviour, horizontal dimension, vertical behaviour,
         * vertical dimension, so assertions pin both the order and the inputs of every measure
         * call.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void measure(ConstraintWidget widget, Measure m) {
            calls.add(widget.debugName + " " + m.horizontalBehavior + "," + m.horizontalDimension + ","
                    + m.verticalBehavior + "," + m.verticalDimension);
            m.measuredWidth = m.horizontalBehavior == 2 ? 40 : m.horizontalDimension;
            m.measuredHeight = m.verticalBehavior == 2 ? 20 : m.verticalDimension;
            m.measuredBaseline = 15;
        }
    }

    private final WidgetContainer layout = new WidgetContainer();
    private final DependencyGraphSolver solver = new DependencyGraphSolver(layout);
    private final LoggingMeasurer measurer = new LoggingMeasurer();

    public DependencyGraphSolverTest() {
        layout.setWidth(400);
        layout.setHeight(300);
        solver.measurer = measurer;
    }

    /**
     * Index 0 of dimensionBehaviors is horizontal and index 1 is vertical. The widget joins the
     * root so that buildGraph sees it.
     */
    private <T extends ConstraintWidget> T add(T widget, String name, int horizontal, int vertical, int width, int height) {
        widget.debugName = name;
        widget.dimensionBehaviors[0] = horizontal;
        widget.dimensionBehaviors[1] = vertical;
        widget.setWidth(width);
        widget.setHeight(height);
        layout.add(widget);
        return widget;
    }

    private ConstraintWidget add(String name, int horizontal, int vertical) {
        return add(new ConstraintWidget(), name, horizontal, vertical, 40, 20);
    }

    /**
     * Connections are one-way: an anchor only learns its target, so both sides of a chain link
     * must be set explicitly.
     */
    private static void connect(ConstraintAnchor anchor, ConstraintAnchor target, int margin) {
        anchor.target = target;
        anchor.margin = margin;
    }

    /**
     * Fixes the root's horizontal run at 0 and 400 and its vertical run at 0 and 300, which lets
     * resolved values propagate into the runs that depend on them.
     */
    private void resolveLayout() {
        layout.horizontalRun.start.resolve(0);
        layout.horizontalRun.end.resolve(400);
        layout.verticalRun.start.resolve(0);
        layout.verticalRun.end.resolve(300);
    }

    /** a; w beside a 50% guideline; x beside a barrier right of a and w; chain c1-c2 (added tail first). */
    private ConstraintWidget[] scene() {
        ConstraintWidget a = add("a", 1, 1);
        connect(a.leftAnchor, layout.leftAnchor, 16);
        connect(a.topAnchor, layout.topAnchor, 5);
        Guideline g = add(new Guideline(), "g", 1, 1, 0, 0);
        g.relativePercent = 0.5f;
        ConstraintWidget w = add("w", 1, 1);
        connect(w.leftAnchor, g.leftAnchor, 10);
        Barrier r = add(new Barrier(), "r", 1, 1, 0, 0);
        r.side = 1;
        r.referenced.add(a);
        r.referenced.add(w);
        ConstraintWidget x = add("x", 1, 1);
        connect(x.leftAnchor, r.rightAnchor, 8);
        ConstraintWidget c2 = add("c2", 1, 1);
        ConstraintWidget c1 = add("c1", 1, 1);
        connect(c1.leftAnchor, layout.leftAnchor, 0);
        connect(c1.rightAnchor, c2.leftAnchor, 0);
        // c1 and c2 point at each other, which makes them one horizontal chain even though c2 was
        // added first.
        connect(c2.leftAnchor, c1.rightAnchor, 0);
        connect(c2.rightAnchor, layout.rightAnchor, 0);
        return new ConstraintWidget[] {a, g, w, r, x, c1, c2};
    }

    @Test
    public void buildGraphMakesRunsAndGroups() {
        ConstraintWidget[] s = scene();
        solver.buildGraph();
        solver.buildGraph(); // a rebuild starts from cleared runs
        DimensionRun chain = s[5].horizontalDimensionRun;
        assertSame(chain, s[6].horizontalDimensionRun);
        assertSame(s[5], chain.widget);
        // root 2, a 2, guideline 1, w 2, barrier 2 + 1, x 2, c1 and c2 vertical 2, chain 1
        assertEquals(15, solver.nodes.size());
        // The root's runs lead the node list with its vertical run at index 1, and the chain run
        // is the fifteenth and last node.
        assertSame(layout.verticalRun, solver.nodes.get(1));
        assertSame(chain, solver.nodes.get(14));
        assertEquals(3, solver.groups.size());
        RunGroup first = (RunGroup) solver.groups.get(0);
        assertSame(s[0].horizontalRun, first.firstRun);
        // a's group reaches the barrier, x after it, w before it and the guideline w sits on
        assertEquals(7, first.runs.size());
        assertTrue(first.runs.contains(s[4].horizontalRun));
        assertTrue(first.runs.get(first.runs.size() - 1) instanceof GuidelineRun);
        assertSame(chain, ((RunGroup) solver.groups.get(1)).firstRun);
        assertSame(s[0].verticalRun, ((RunGroup) solver.groups.get(2)).firstRun);
    }

    @Test
    public void guidelinesBarrierAndChainTakeTheirPlaces() {
        ConstraintWidget[] s = scene();
        Guideline begin = add(new Guideline(), "begin", 1, 1, 0, 0);
        begin.relativeBegin = 30;
        Guideline end = add(new Guideline(), "end", 1, 1, 0, 0);
        end.orientation = 1;
        end.relativeEnd = 50;
        solver.buildGraph();
        solver.measureWidgets(layout);
        resolveLayout();
        // The 50% guideline sits at 0.5 × 400 = 200.
        assertEquals(200, s[1].horizontalRun.start.value);
        assertEquals(30, begin.horizontalRun.start.value);
        // With orientation 1 and relativeEnd 50, the end guideline lands at 300 - 50 = 250 on the
        // vertical run.
        assertEquals(250, end.verticalRun.end.value);
        assertEquals(210, s[2].horizontalRun.start.value);
        // The barrier takes the larger right edge: a ends at 16 + 40 = 56 and w at 210 + 40 = 250.
        assertEquals(250, s[3].horizontalRun.start.value);
        assertEquals(258, s[4].horizontalRun.start.value);
        // 400 - 2 * 40 leaves three gaps of 106
        assertEquals(106, s[5].horizontalRun.start.value);
        // c2 starts after the first gap and c1, at 106 + 40 + 106 = 252, and ends 40 later at 292.
        assertEquals(252, s[6].horizontalRun.start.value);
        assertEquals(292, s[6].horizontalRun.end.value);
    }

    @Test
    public void measureWidgetsPropagatesPositions() {
        ConstraintWidget a = add("a", 2, 2);
        connect(a.leftAnchor, layout.leftAnchor, 16);
        ConstraintWidget b = add("b", 2, 2);
        connect(b.leftAnchor, a.rightAnchor, 8);
        solver.buildGraph();
        solver.measureWidgets(layout);
        layout.horizontalRun.start.resolve(0);
        // a's start node prints with its margin of 16 once the root start it depends on is
        // resolved.
        assertEquals("a:left(16) <t=1:d=1>", a.horizontalRun.start.toString());
        // The measurer wraps a to 40, so b starts at 16 + 40 + 8 = 64 and ends at 104.
        assertEquals(16 + 40 + 8, b.horizontalRun.start.value);
        assertEquals(16 + 40 + 8 + 40, b.horizontalRun.end.value);
        assertTrue(a.measured && b.measured);
    }

    @Test
    public void measureWidgetsSizesEachBehaviour() {
        add(new ConstraintWidget(), "f", 1, 1, 30, 10);
        add("wr", 2, 2);
        ConstraintWidget p = add(new ConstraintWidget(), "p", 4, 1, 0, 10);
        p.leftAnchor.margin = 16;
        p.rightAnchor.margin = 24;
        ConstraintWidget rh = add(new ConstraintWidget(), "rh", 3, 1, 0, 100);
        rh.dimensionRatio = 1.5f;
        ConstraintWidget rv = add("rv", 2, 3);
        rv.dimensionRatio = 2f;
        ConstraintWidget pc = add(new ConstraintWidget(), "pc", 3, 1, 0, 10);
        pc.percentWidth = 0.25f;
        ConstraintWidget gone = add("gone", 1, 1);
        gone.visibility = 8;
        ConstraintWidget mw = add("mw", 3, 3);
        mw.horizontalMatchDefault = 1;
        for (int side = 0; side < 4; side++) {
            connect(mw.listAnchors[side], layout.listAnchors[side], 0);
        }
        ConstraintWidget pp = add("pp", 3, 3);
        pp.percentWidth = 0.5f;
        pp.percentHeight = 0.1f;
        solver.buildGraph();
        solver.measureWidgets(layout);
        // Calls follow add order and leave out gone. p fills 400 - 16 - 24 = 360, rh takes 1.5 ×
        // 100 = 150, pc takes 0.25 × 400 = 100, and pp takes 0.5 × 400 = 200 wide by 0.1 × 300 =
        // 30 high. rv is measured twice: first wrapped to 40 x 20, then at 40 wide by 40 / 2 = 20
        // high.
        assertEquals("[f 1,30,1,10, wr 2,40,2,20, p 1,360,1,10, rh 1,150,1,100, rv 2,0,2,0, rv 1,40,1,20,"
                + " pc 1,100,1,10, mw 2,0,2,0, pp 1,200,1,30]", measurer.calls.toString());
        assertEquals(360, p.horizontalRun.dimension.value);
        assertEquals(150, rh.horizontalRun.dimension.value);
        assertEquals(20, rv.verticalRun.dimension.value);
        assertEquals(100, pc.horizontalRun.dimension.value);
        assertEquals(30, pp.verticalRun.dimension.value);
        assertTrue(gone.measured && rv.measured && pp.measured);
        // match-wrap bound on both sides keeps only its wrapped size for the graph
        assertFalse(mw.measured || mw.horizontalRun.dimension.isResolved);
        assertEquals(40, mw.horizontalRun.dimension.wrapValue);
        assertEquals(20, mw.verticalRun.dimension.wrapValue);
    }

    @Test
    public void resolveMatchConstraintsMeasuresFromResolvedDimensions() {
        ConstraintWidget c = add("c", 3, 1);
        connect(c.leftAnchor, layout.leftAnchor, 10);
        connect(c.rightAnchor, layout.rightAnchor, 10);
        connect(c.topAnchor, layout.topAnchor, 40);
        ConstraintWidget k = add("k", 3, 1); // aligned to c's baseline
        connect(k.leftAnchor, layout.leftAnchor, 0);
        connect(k.rightAnchor, layout.rightAnchor, 0);
        connect(k.baselineAnchor, c.baselineAnchor, 0);
        ConstraintWidget d = add("d", 3, 2);
        connect(d.leftAnchor, layout.leftAnchor, 0);
        connect(d.rightAnchor, layout.rightAnchor, 0);
        ConstraintWidget e = add(new ConstraintWidget(), "e", 1, 3, 30, 0);
        e.verticalMatchDefault = 1;
        connect(e.topAnchor, layout.topAnchor, 0);
        connect(e.bottomAnchor, layout.bottomAnchor, 0);
        solver.buildGraph();
        solver.measureWidgets(layout);
        // Nothing is measured for these three until the root's runs are resolved. Clearing the log
        // keeps only the calls made during resolution.
        assertFalse(c.measured || d.measured || e.measured);
        measurer.calls.clear();
        resolveLayout();
        solver.resolveMatchConstraints();
        // c gets 400 - 10 - 10 = 380, k and d get the full 400, d still wraps vertically to 20,
        // and e keeps its 30 width.
        assertEquals("[c 1,380,1,20, k 1,400,1,20, d 1,400,2,0, e 1,30,1,20]", measurer.calls.toString());
        assertTrue(c.measured && d.measured && e.measured);
        assertEquals(10, c.horizontalRun.start.value);
        // c's baseline is its top margin plus the measurer's baseline of 15.
        assertEquals(40 + 15, c.verticalRun.baseline.value);
        assertEquals(40, k.verticalRun.start.value);
        assertEquals(20, d.verticalRun.dimension.value);
        // the wrapped 20 centred in 300
        assertEquals(140, e.verticalRun.start.value);
    }

    @Test
    public void computeDistanceGivesWrapSizeOnEachAxis() {
        ConstraintWidget a = add("a", 2, 2);
        connect(a.leftAnchor, layout.leftAnchor, 16);
        connect(a.topAnchor, layout.topAnchor, 5);
        ConstraintWidget b = add("b", 2, 2);
        connect(b.leftAnchor, a.rightAnchor, 8);
        solver.buildGraph();
        solver.measureWidgets(layout);
        // Horizontally, the wrap size is the margins and widths from the root's left: 16 + 40 + 8
        // + 40 = 104. Vertically, a alone gives 5 + 20 = 25.
        assertEquals(16 + 40 + 8 + 40, solver.computeDistance(layout, 0));
        assertEquals(5 + 20, solver.computeDistance(layout, 1));
    }

    /**
     * Runs the full build and measure on a separate test instance and returns its root's wrap size
     * along the axis given by so, where 0 is horizontal and 1 is vertical.
     */
    private static int wrapWidth(int so, DependencyGraphSolverTest test) {
        test.solver.buildGraph();
        test.solver.measureWidgets(test.layout);
        return test.solver.computeDistance(test.layout, so);
    }

    @Test
    public void computeDistanceForGroupsBoundAtEndBothAndNeither() {
        DependencyGraphSolverTest end = new DependencyGraphSolverTest();
        ConstraintWidget c = end.add("c", 2, 2);
        connect(c.rightAnchor, end.layout.rightAnchor, 10);
        connect(end.add("d", 2, 2).rightAnchor, c.leftAnchor, 6);
        // Bound only at the right end, the group measures back from it: 10 + 40 + 6 + 40 = 96.
        assertEquals(10 + 40 + 6 + 40, wrapWidth(0, end));

        DependencyGraphSolverTest both = new DependencyGraphSolverTest();
        ConstraintWidget e = both.add("e", 2, 2);
        e.horizontalBias = 0.25f;
        connect(e.leftAnchor, both.layout.leftAnchor, 16);
        connect(e.rightAnchor, both.layout.rightAnchor, 24);
        connect(both.add("f", 2, 2).leftAnchor, e.rightAnchor, 8);
        // f needs 48 past e; at bias 0.25 that takes 32 free: 16 + 8 + 40 + 24 + 24
        assertEquals(112, wrapWidth(0, both));

        DependencyGraphSolverTest neither = new DependencyGraphSolverTest();
        connect(neither.add("k", 2, 2).baselineAnchor, neither.layout.baselineAnchor, 0);
        // k is tied only by its baseline, so the vertical wrap size is just its height of 20.
        assertEquals(20, wrapWidth(1, neither));
    }
}
