package consumers;

import io.reactivex.functions.Consumer;

/**
 * The subscribe callback used when the caller gives none: it does nothing.
 */
public final class DefaultReceiver implements Consumer {
    @Override
    public void accept(Object o) {
    }
}
