/*
 * Hands out a MaybeSubject as the ad's outcome, which success, fail and complete feed. Subscribers
 * see only the first of these, since a Maybe ends on a single terminal signal.
 */
package tasks;

import ads.VideoAdTask;

import io.reactivex.Maybe;
import io.reactivex.subjects.MaybeSubject;

/**
 * The showing of a loaded ad: the ad's callbacks complete it.
 */
public final class DefaultAdTask extends VideoAdTask {
    public final MaybeSubject<Object> subject = MaybeSubject.create();

    @Override
    public Maybe<Object> outcome() {
        return subject;
    }

    public void success(Object reward) {
        subject.onSuccess(reward);
    }

    public void fail(Throwable error) {
        subject.onError(error);
    }

    public void complete() {
        subject.onComplete();
    }
}
