/*
 * Immutable event carrying the user who entered; the reference is stored as passed, without a
 * copy, and returned by the getter.
 */
package pl.fenrira.core.events.chat;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatUser;

/**
 * A user entered the chat room.
 */
public class ChatUserEnterRoomEvent extends BaseEvent {
    private final ChatUser user;

    public ChatUserEnterRoomEvent(ChatUser user) {
        this.user = user;
    }

    public ChatUser getUser() { return user; }
}
