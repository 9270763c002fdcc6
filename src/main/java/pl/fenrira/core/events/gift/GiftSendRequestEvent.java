package pl.fenrira.core.events.gift;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks for a gift to be sent with the given arguments.
 */
public class GiftSendRequestEvent extends BaseEvent {
    private final android.os.Bundle args;

    public GiftSendRequestEvent(android.os.Bundle args) {
        this.args = args;
    }

    public android.os.Bundle getArgs() { return args; }
}
