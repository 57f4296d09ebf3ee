/*
 * Tests CallbackSingleObserver and CallbackCompletableObserver against real RxJava sources. The
 * callbacks record into shared lists and a completion counter. Errors the observers hand to
 * RxJava's global error handler are collected in reported. Each test can therefore assert both
 * what its callbacks saw and what escaped them. Disposal is checked after terminal events and
 * after disposing through a CompositeDisposable.
 */
package app.observers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposables;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.ProtocolViolationException;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CallbackObserversTest {
    final List<Object> items = new ArrayList<>();
    final List<Object> errors = new ArrayList<>();
    final List<Throwable> reported = new ArrayList<>();
    int completions;

    @Before
    public void captureReported() {
        // Errors handed to the global handler land in reported instead of being rethrown, and
        // reset() restores the default handler so later tests are unaffected.
        RxJavaPlugins.setErrorHandler(reported::add);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private CallbackSingleObserver observer() {
        // Every observer built here shares items, errors and completions, so values accumulate
        // across the steps of one test.
        return new CallbackSingleObserver(items::add, errors::add, () -> completions++);
    }

    @Test
    public void singleObserverDeliversItemsCompletionAndErrorsUntilDisposed() {
        CallbackSingleObserver done = observer();
        Observable.just(1, 2).subscribe(done);
        assertEquals(Arrays.asList(1, 2), items);
        assertEquals(1, completions);
        assertTrue(done.isDisposed());

        IllegalStateException boom = new IllegalStateException("boom");
        Observable.error(boom).subscribe(observer());
        assertEquals(Arrays.asList(boom), errors);

        PublishSubject<Integer> subject = PublishSubject.create();
        CallbackSingleObserver kept = observer();
        CompositeDisposable disposables = new CompositeDisposable();
        subject.subscribe(kept);
        disposables.add(kept);
        subject.onNext(3);
        // Disposing the composite disposes kept. Item 4 and the completion never arrive, and the
        // subject drops its observer.
        disposables.dispose();
        subject.onNext(4);
        subject.onComplete();
        assertEquals(Arrays.asList(1, 2, 3), items);
        assertEquals(1, completions);
        assertFalse(subject.hasObservers());
    }

    @Test
    public void throwingCallbacksAndASecondUpstream() {
        PublishSubject<Integer> subject = PublishSubject.create();
        IllegalStateException itemFailure = new IllegalStateException("item");
        // An item callback that throws ends the subscription, and its exception reaches the error
        // callback.
        subject.subscribe(new CallbackSingleObserver(i -> { throw itemFailure; }, errors::add, () -> completions++));
        subject.onNext(1);
        assertEquals(Arrays.asList(itemFailure), errors);
        assertFalse(subject.hasObservers());

        IllegalStateException first = new IllegalStateException("first");
        IllegalStateException second = new IllegalStateException("second");
        // When the error callback itself throws, both exceptions are reported together as one
        // CompositeException.
        Observable.error(first).subscribe(new CallbackSingleObserver(items::add, e -> { throw second; }, () -> { }));
        assertEquals(Arrays.asList(first, second), ((CompositeException) reported.get(0)).getExceptions());

        CallbackSingleObserver observer = observer();
        observer.onSubscribe(Disposables.empty());
        Disposable late = Disposables.empty();
        // A second onSubscribe disposes the newcomer and reports a ProtocolViolationException.
        observer.onSubscribe(late);
        assertTrue(late.isDisposed());
        assertTrue(reported.get(1) instanceof ProtocolViolationException);
    }

    @Test
    public void completableObserverRunsActionAndReportsErrors() {
        CallbackCompletableObserver completed = new CallbackCompletableObserver(() -> completions++);
        Completable.complete().subscribe(completed);
        assertEquals(1, completions);
        assertTrue(completed.isDisposed());

        IllegalStateException boom = new IllegalStateException("boom");
        CallbackCompletableObserver failed = new CallbackCompletableObserver(() -> completions++);
        Completable.error(boom).subscribe(failed);
        // With only a completion action, an upstream error is reported wrapped in
        // OnErrorNotImplementedException, and the observer still ends up disposed.
        assertSame(boom, ((OnErrorNotImplementedException) reported.get(0)).getCause());
        assertTrue(failed.isDisposed());

        // A throwing completion action is reported unwrapped. Completions stays 1 because this
        // action never counts.
        Completable.complete().subscribe(new CallbackCompletableObserver(() -> { throw boom; }));
        assertSame(boom, reported.get(1));
        assertEquals(1, completions);
    }
}
