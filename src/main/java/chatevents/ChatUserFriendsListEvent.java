/*
 * Carries the friends present in the room as a ChatUser list; the event holds the list passed in,
 * not a copy.
 */
package chatevents;

import java.util.ArrayList;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatUser;

/**
 * The friends present in the room.
 */
public class ChatUserFriendsListEvent extends BaseEvent {
    private final ArrayList<ChatUser> users;

    public ChatUserFriendsListEvent(ArrayList<ChatUser> users) {
        this.users = users;
    }

    public ArrayList<ChatUser> getUsers() { return users; }
}
