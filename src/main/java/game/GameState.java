package game;

import events.GameMapSubject;

/**
 * One round: whether it runs or crashed, how many planes were added, and the score (planes
 * landed). Each change is handed to the map's subject.
 */
public final class GameState {
    public final GameMapSubject observable;
    /**
     * A round starts running and not crashed, with nothing added or scored.
     */
    public boolean running = true;
    public boolean crashed;
    /**
     * added counts the planes put on the map; score counts only those that landed.
     */
    public int added;
    public int score;

    public GameState(GameMapSubject observable) {
        this.observable = observable;
    }

    @Override
    public String toString() {
        return "GameState{running=" + running + ", crashed=" + crashed + ", added=" + added + ", score=" + score + "}";
    }
}
