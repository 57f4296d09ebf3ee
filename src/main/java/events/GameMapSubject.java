/*
 * Wraps a PublishSubject so the map can push states through next, onError and onComplete, while
 * screens subscribe as to any Observable. Subscribers only get states pushed after they subscribe.
 */
package events;

import game.GameState;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

/**
 * The map's side of its stream of game states.
 */
public final class GameMapSubject extends GameMapObservable {
    public final PublishSubject<GameState> subject = PublishSubject.create();

    @Override
    protected void subscribeActual(Observer<? super GameState> observer) {
        subject.subscribe(observer);
    }

    public void next(GameState state) {
        subject.onNext(state);
    }

    public void onError(Throwable e) {
        subject.onError(e);
    }

    public void onComplete() {
        subject.onComplete();
    }
}
