package injection;

import pl.fenrira.core.receivers.GiftedStarReceiver;

/**
 * Implemented by the app component that Hilt_GiftedStarReceiver casts to, to fill GiftedStarReceiver's fields.
 */
public interface GiftedStarReceiverInjector {
    void injectGiftedStarReceiver(GiftedStarReceiver receiver);
}
