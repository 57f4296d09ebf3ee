/*
 * Serializes the signals of a Reactive Streams source before they reach a single downstream
 * subscriber. The thread that sets emitting under the lock delivers directly. Any signal arriving
 * meanwhile goes into a chunked queue, which the emitting thread drains after each onNext until it
 * is empty or a terminal signal is delivered. The terminated flag, checked first without the lock,
 * stops further items once an error or a direct completion has gone out. Requests and cancellation
 * pass straight through to upstream.
 */
package rx.subscriber;

import async.ErrorHandler;

import notification.ErrorNotification;

import notification.Notification;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import validation.SubscriptionValidator;

public final class QueueingSubscriber implements Subscriber, Subscription {
    public final Subscriber downstream;
    public LinkedArrayQueue queue;
    public boolean emitting;
    /**
     * Volatile so that the unlocked checks at the top of each signal see a terminal state set
     * under the lock by another thread.
     */
    public volatile boolean terminated;
    /**
     * Set only by onSubscribe; request and cancel dereference it, so they need onSubscribe to have
     * run first.
     */
    public Subscription upstream;

    public QueueingSubscriber(Subscriber downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void cancel() {
        upstream.cancel();
    }

    @Override
    public final void request(long n) {
        upstream.request(n);
    }

    @Override
    public final void onComplete() {
        if (!terminated) {
            synchronized (this) {
                if (terminated) {
                    return;
                }
                if (emitting) {
                    LinkedArrayQueue q = queue;
                    if (q == null) {
                        q = new LinkedArrayQueue();
                        queue = q;
                    }

                    q.add(Notification.COMPLETE);
                    return;
                } else {
                    // Setting emitting as well as terminated keeps any other thread from
                    // delivering once completion is sent outside the lock.
                    terminated = true;
                    emitting = true;
                }
            }
            downstream.onComplete();
        }
    }

    @Override
    public final void onError(Throwable err) {
        boolean alreadyTerminated = false;

        // An error that arrives after termination goes to the global ErrorHandler, because
        // downstream may receive at most one terminal signal.
        if (terminated) {
            ErrorHandler.onError(err);
            return;
        }
        synchronized (this) {
            if (terminated) {
                alreadyTerminated = true;
            } else {
                if (emitting) {
                    terminated = true;
                    LinkedArrayQueue q = queue;
                    if (q == null) {
                        q = new LinkedArrayQueue();
                        queue = q;
                    }

                    // The error takes the first slot of the queue.
                    q.head[0] = new ErrorNotification(err);
                    return;
                }
                terminated = true;
                emitting = true;
            }
        }
        if (alreadyTerminated) {
            ErrorHandler.onError(err);
        } else {
            downstream.onError(err);
        }
    }

    @Override
    public final void onNext(Object t) {
        if (terminated) {
            return;
        }
        if (t == null) {
            // A null item breaks the protocol, so the source is cancelled and the subscriber fails
            // instead of passing null downstream.
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (terminated) {
                return;
            }
            if (emitting) {
                LinkedArrayQueue q = queue;
                if (q == null) {
                    q = new LinkedArrayQueue();
                    queue = q;
                }
                q.add(t);
                return;
            } else {
                emitting = true;
            }
        }

        // Delivery happens outside the lock, so other threads, and a downstream that signals back
        // into this object, queue their signals instead of blocking.
        downstream.onNext(t);

        drainQueue();
    }

    public final void drainQueue() {
        boolean done;
        do {
            LinkedArrayQueue q;
            synchronized (this) {
                q = this.queue;
                done = false;
                // An empty queue ends the drain and releases emitting, so the next signal is
                // delivered directly.
                if (q == null) {
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
            Subscriber observer = this.downstream;

            Object[] chunk = q.head;
            int capacity = q.capacity;
            // Each chunk keeps a link to the next one in its last slot.
            chunks:
            while (chunk != null) {
                for (int index = 0; index < capacity; index++) {
                    Object item = chunk[index];
                    // A null slot ends this chunk's items, and the walk moves on to the linked
                    // chunk.
                    if (item == null) {
                        break;
                    }
                    if (item == Notification.COMPLETE) {
                        observer.onComplete();
                        // After a terminal signal the drain stops with emitting still true, so
                        // nothing more is delivered afterwards.
                        done = true;
                        break chunks;
                    } else if (item instanceof ErrorNotification) {
                        observer.onError(((ErrorNotification) item).error);
                        done = true;
                        break chunks;
                    } else {
                        observer.onNext(item);
                    }
                }
                chunk = (Object[]) chunk[capacity];
            }
        } while (!done);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // Only when SubscriptionValidator.validate accepts the new subscription is it stored and
        // this object handed downstream as the subscription.
        if (SubscriptionValidator.validate(this.upstream, s)) {
            this.upstream = s;
            downstream.onSubscribe(this);
        }
    }
}
