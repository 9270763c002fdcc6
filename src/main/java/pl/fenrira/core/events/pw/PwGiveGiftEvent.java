package pl.fenrira.core.events.pw;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to give a gift in the conversation.
 */
public class PwGiveGiftEvent extends BaseEvent {
    public PwGiveGiftEvent() {
    }
}
