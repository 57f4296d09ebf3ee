package validation;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscription;

public final class SubscriptionValidator {
    /**
     * True when next may be stored; a second subscription is cancelled and reported.
     */
    public static boolean validate(Subscription current, Subscription next) {
        // A null next is reported and gives false; next is stored only when current is null.
        return SubscriptionHelper.validate(current, next);
    }
}
