/*
 * Carries the room's messages so far as one event, holding the given list itself rather than a
 * copy.
 */
package chatevents;

import java.util.ArrayList;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatMessage;

/**
 * The messages of the current room so far.
 */
public class ChatMessagesEvent extends BaseEvent {
    private final ArrayList<ChatMessage> messages;

    public ChatMessagesEvent(ArrayList<ChatMessage> messages) {
        this.messages = messages;
    }

    /**
     * Callers share that list.
     */
    public ArrayList<ChatMessage> getMessages() { return messages; }
}
