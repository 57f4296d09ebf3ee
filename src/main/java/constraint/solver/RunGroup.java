package constraint.solver;

import java.util.ArrayList;

/**
 * Runs joined by links, seeded from firstRun.
 */
public class RunGroup {
    public final WidgetRun firstRun;
    public final ArrayList runs = new ArrayList<>();

    public RunGroup(WidgetRun firstRun) {
        this.firstRun = firstRun;
    }

    /**
     * The farthest position reached from node, standing at position: each node that depends on it
     * adds its margin, and a run's start reaches its end through the wrapped size (an end margin
     * counts beyond the end). Nodes of the same run are reached only that way.
     */
    public static long traverseStart(DependencyNode node, long position) {
        WidgetRun run = node.run;
        long farthest = position;
        for (Object target : node.targets) {
            // Skips nodes of the same run, so a run's own end is reached only through its size.
            if (target instanceof DependencyNode && ((DependencyNode) target).run != run) {
                DependencyNode next = (DependencyNode) target;
                // Each step adds the next node's margin: standing at 10, a target with margin 8
                // reaches 18.
                farthest = Math.max(farthest, traverseStart(next, position + next.margin));
            }
        }
        // Only a walk standing on a start crosses the run; one entering at the end does not go
        // back.
        if (node == run.start) {
            // A run 50 wide starting at 10 ends at 60; with an end margin of -8 the bound is 68.
            long size = run.getWrapDimension();
            farthest = Math.max(farthest, traverseStart(run.end, position + size));
            // end.margin holds the negated margin, so subtracting it adds the space after the end.
            farthest = Math.max(farthest, position + size - run.end.margin);
        }
        return farthest;
    }

    /**
     * The mirror of traverseStart: the smallest position reached from node, a run's end reaching
     * its start back through the wrapped size.
     */
    public static long traverseEnd(DependencyNode node, long position) {
        WidgetRun run = node.run;
        long farthest = position;
        for (Object target : node.targets) {
            if (target instanceof DependencyNode && ((DependencyNode) target).run != run) {
                DependencyNode next = (DependencyNode) target;
                farthest = Math.min(farthest, traverseEnd(next, position + next.margin));
            }
        }
        // Only a walk standing on an end crosses the run backwards.
        if (node == run.end) {
            long size = run.getWrapDimension();
            farthest = Math.min(farthest, traverseEnd(run.start, position - size));
            // start.margin is not negated, so it is subtracted: end 60, size 50 and margin 8 give
            // 2.
            farthest = Math.min(farthest, position - size - run.start.margin);
        }
        return farthest;
    }
}
