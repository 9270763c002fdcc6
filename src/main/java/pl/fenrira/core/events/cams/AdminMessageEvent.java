package pl.fenrira.core.events.cams;

import pl.fenrira.core.events.BaseEvent;

/**
 * A moderator message for a user of the room.
 */
public class AdminMessageEvent extends BaseEvent {
    private final int userId;
    private final String message;

    public AdminMessageEvent(int userId, String message) {
        this.userId = userId;
        this.message = message;
    }

    public int getUserId() { return userId; }
    public String getMessage() { return message; }
}
