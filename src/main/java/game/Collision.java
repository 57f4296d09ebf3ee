package game;

import flight.model.CollidingPlaneModel;

/**
 * Two planes too close to each other; the same two planes are the same collision.
 */
public final class Collision {
    public final CollidingPlaneModel first;
    public final CollidingPlaneModel second;

    public Collision(CollidingPlaneModel first, CollidingPlaneModel second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Collision)) {
            return false;
        }
        Collision other = (Collision) o;
        // Compared by identity and in either order, so (a, b) equals (b, a).
        return (first == other.first && second == other.second) || (first == other.second && second == other.first);
    }

    @Override
    public int hashCode() {
        // A sum, so both orders give the same hash, as equals requires.
        return first.hashCode() + second.hashCode();
    }
}
