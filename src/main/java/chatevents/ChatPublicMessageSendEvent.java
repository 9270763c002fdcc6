package chatevents;

import pl.fenrira.core.events.BaseEvent;

/**
 * The user sends a public message to the room.
 */
public class ChatPublicMessageSendEvent extends BaseEvent {
    private final String message;

    public ChatPublicMessageSendEvent(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
