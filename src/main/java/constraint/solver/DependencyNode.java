/*
 * A position or size value in the layout graph that resolves once every node it waits on is
 * resolved, then pushes its value to the nodes waiting on it. dependencies holds what it waits on
 * and targets holds what it notifies. resolve calls update on each target, which re-checks that
 * target's own inputs, so values spread through the graph recursively. A node can also hand
 * updates to its owning run, or notify a separate targetRun.
 */
package constraint.solver;

import java.util.ArrayList;
import java.util.Iterator;

import naming.DimensionNames;

public class DependencyNode implements Dependency {
    public final WidgetRun run;
    /**
     * When set, this node's margin comes from target's value times multiplier instead of staying
     * fixed.
     */
    public DimensionListener target = null;
    public int dimensionType = 1;
    public boolean delegateToWidgetRun = false;
    public boolean isResolved = false;
    public int margin;
    public int value;
    public int multiplier = 1;
    public boolean resolving = false;
    public final ArrayList targets = new ArrayList<>();
    public final ArrayList dependencies = new ArrayList<>();
    public WidgetRun targetRun = null;

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    @Override
    public final void update(Dependency dependency) {
        // Any unresolved input stops the update; nothing happens until a later notification finds
        // every input resolved.
        for (Iterator<DependencyNode> it = dependencies.iterator(); it.hasNext(); ) {
            if (!it.next().isResolved) {
                return;
            }
        }
        this.resolving = true;
        WidgetRun widgetRun = this.targetRun;
        if (widgetRun != null) {
            widgetRun.update(this);
        }
        if (this.delegateToWidgetRun) {
            this.run.update(this);
            return;
        }
        DependencyNode dependencyNode = null;
        int nodeCount = 0;
        for (Iterator<DependencyNode> it = dependencies.iterator(); it.hasNext(); ) {
            DependencyNode next = it.next();
            if (!(next instanceof DimensionListener)) {
                nodeCount++;
                dependencyNode = next;
            }
        }
        // Only a single resolved non-dimension dependency positions this node.
        if (!(dependencyNode == null || nodeCount != 1 || !dependencyNode.isResolved)) {
            DependencyNode marginSource = this.target;
            if (marginSource != null) {
                if (!marginSource.isResolved) {
                    return;
                }
                // For example, an input at 40, a target value of 10 and multiplier -1 give margin
                // -10 and a resolved value of 30.
                this.margin = this.multiplier * marginSource.value;
            }
            resolve(dependencyNode.value + this.margin);
        }
        widgetRun = this.targetRun;
        if (widgetRun != null) {
            widgetRun.update(this);
        }
    }

    public final void addDependency(Dependency dependency) {
        this.targets.add(dependency);
        if (this.isResolved) {
            // A node that is already resolved notifies a newly added target at once, so a target
            // wired after resolution still receives the value.
            dependency.update(dependency);
        }
    }

    /**
     * margin, multiplier, target, targetRun and dimensionType survive a reset; only the resolved
     * state, the value and both edge lists are cleared.
     */
    public final void reset() {
        this.isResolved = false;
        this.dependencies.clear();
        this.targets.clear();
        this.value = 0;
        this.resolving = false;
        this.delegateToWidgetRun = false;
    }

    public void resolve(int value) {
        // Only the first resolve after a reset has any effect; later calls with another value are
        // ignored.
        if (!this.isResolved) {
            this.isResolved = true;
            this.value = value;
            Iterator it = this.targets.iterator();
            while (it.hasNext()) {
                Dependency dependency = (Dependency) it.next();
                dependency.update(dependency);
            }
        }
    }

    @Override
    public final String toString() {
        Object str;
        StringBuilder sb = new StringBuilder();
        sb.append(this.run.widget.debugName);
        sb.append(":");
        sb.append(DimensionNames.nameOf(this.dimensionType));
        sb.append("(");
        if (this.isResolved) {
            str = Integer.valueOf(this.value);
        } else {
            str = "unresolved";
        }
        sb.append(str);
        sb.append(") <t=");
        sb.append(this.dependencies.size());
        sb.append(":d=");
        sb.append(this.targets.size());
        sb.append(">");
        return sb.toString();
    }
}
