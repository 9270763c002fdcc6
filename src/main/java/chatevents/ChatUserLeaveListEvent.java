/*
 * Carries the friends who left the room as a ChatUser list; the event holds the list passed in,
 * not a copy.
 */
package chatevents;

import java.util.ArrayList;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatUser;

/**
 * The friends who left the room.
 */
public class ChatUserLeaveListEvent extends BaseEvent {
    private final ArrayList<ChatUser> users;

    public ChatUserLeaveListEvent(ArrayList<ChatUser> users) {
        this.users = users;
    }

    public ArrayList<ChatUser> getUsers() { return users; }
}
