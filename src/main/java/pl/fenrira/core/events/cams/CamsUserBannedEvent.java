package pl.fenrira.core.events.cams;

import pl.fenrira.core.events.BaseEvent;

/**
 * A user was banned from the room, with the reason.
 */
public class CamsUserBannedEvent extends BaseEvent {
    private final int userId;
    private final String reason;

    public CamsUserBannedEvent(int userId, String reason) {
        this.userId = userId;
        this.reason = reason;
    }

    public int getUserId() { return userId; }
    public String getReason() { return reason; }
}
