package pl.fenrira.core.events.chat;

import java.util.ArrayList;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatUser;

/**
 * The chat room was joined; users are the people in it.
 */
public class ChatRoomJoinEvent extends BaseEvent {
    private final String roomName;
    private final ArrayList<ChatUser> users;

    public ChatRoomJoinEvent(String roomName, ArrayList<ChatUser> users) {
        this.roomName = roomName;
        this.users = users;
    }

    public String getRoomName() { return roomName; }
    public ArrayList<ChatUser> getUsers() { return users; }
}
