/*
 * Immutable event carrying the sent gift's id, set once in the constructor and returned by the
 * getter.
 */
package pl.fenrira.core.events.gift;

import pl.fenrira.core.events.BaseEvent;

/**
 * A gift was sent.
 */
public class SendGiftSuccessEvent extends BaseEvent {
    private final int giftId;

    public SendGiftSuccessEvent(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftId() { return giftId; }
}
