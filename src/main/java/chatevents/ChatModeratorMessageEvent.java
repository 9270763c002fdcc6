/*
 * Carries one moderator message as its text; the text is stored unchecked, so it may be null.
 */
package chatevents;

import pl.fenrira.core.events.BaseEvent;

/**
 * A message from the room moderator.
 */
public class ChatModeratorMessageEvent extends BaseEvent {
    private final String message;

    public ChatModeratorMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
