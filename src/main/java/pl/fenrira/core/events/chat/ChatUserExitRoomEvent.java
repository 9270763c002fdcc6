/*
 * Immutable event carrying the user who left; the reference is stored as passed, without a copy,
 * and returned by the getter.
 */
package pl.fenrira.core.events.chat;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatUser;

/**
 * A user left the chat room.
 */
public class ChatUserExitRoomEvent extends BaseEvent {
    private final ChatUser user;

    public ChatUserExitRoomEvent(ChatUser user) {
        this.user = user;
    }

    public ChatUser getUser() { return user; }
}
