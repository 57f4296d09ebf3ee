package events;

import game.GameState;

import io.reactivex.Observable;

/**
 * The map's stream of game states, as the gameplay screen subscribes to it.
 */
public abstract class GameMapObservable extends Observable<GameState> {
}
