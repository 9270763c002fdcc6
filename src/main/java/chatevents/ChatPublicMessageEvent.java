/*
 * Carries one public room message as a ChatMessage; it is kept as given and may be null.
 */
package chatevents;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatMessage;

/**
 * A public message arrived in the room.
 */
public class ChatPublicMessageEvent extends BaseEvent {
    private final ChatMessage message;

    public ChatPublicMessageEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() { return message; }
}
