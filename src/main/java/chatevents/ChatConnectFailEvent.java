package chatevents;

import pl.fenrira.core.events.BaseEvent;

/**
 * Connecting to the chat failed; message says why, or is null.
 */
public class ChatConnectFailEvent extends BaseEvent {
    private final String message;

    public ChatConnectFailEvent(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
