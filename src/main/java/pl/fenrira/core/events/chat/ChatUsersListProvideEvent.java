package pl.fenrira.core.events.chat;

import java.util.ArrayList;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatUser;

/**
 * The current list of chat room users, given to a new subscriber.
 */
public class ChatUsersListProvideEvent extends BaseEvent {
    private final ArrayList<ChatUser> users;

    public ChatUsersListProvideEvent(ArrayList<ChatUser> users) {
        this.users = users;
    }

    public ArrayList<ChatUser> getUsers() { return users; }
}
