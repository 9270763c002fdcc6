package pl.fenrira.core.events.gift;

import pl.fenrira.core.events.BaseEvent;

/**
 * Sending a gift failed with the server code and message.
 */
public class GiftSendFailEvent extends BaseEvent {
    private final int code;
    private final String message;

    public GiftSendFailEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
