package pl.fenrira.core.models;

/**
 * A chat room: its server id and the name shown in the room list.
 */
public class ChatRoom {
    private final String id;
    private final String name;

    public ChatRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
