/*
 * Carries the room list as a raw ArrayList, so readers must cast each element themselves.
 */
package chatevents;

import java.util.ArrayList;

import pl.fenrira.core.events.BaseEvent;

/**
 * The list of chat rooms.
 */
public class ChatRoomsListEvent extends BaseEvent {
    private final ArrayList rooms;

    public ChatRoomsListEvent(ArrayList rooms) {
        this.rooms = rooms;
    }

    public ArrayList getRooms() { return rooms; }
}
