package pl.fenrira.core.events.gift;

import pl.fenrira.core.events.BaseEvent;

/**
 * Gift sending state: whether it is sending and whether it succeeded.
 */
public class GiftStatusEvent extends BaseEvent {
    private final boolean sending;
    private final boolean success;

    public GiftStatusEvent(boolean sending, boolean success) {
        this.sending = sending;
        this.success = success;
    }

    public boolean isSending() { return sending; }
    public boolean isSuccess() { return success; }
}
