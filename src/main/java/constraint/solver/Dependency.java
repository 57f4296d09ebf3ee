package constraint.solver;

/**
 * Anything told when a node it waits on resolves: another node or a run.
 */
public interface Dependency {
    /**
     * dependency is the one that resolved; the runs here ignore which one it was.
     */
    void update(Dependency dependency);
}
