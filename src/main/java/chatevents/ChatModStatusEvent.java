package chatevents;

import pl.fenrira.core.events.BaseEvent;

/**
 * Whether the current user moderates the room.
 */
public class ChatModStatusEvent extends BaseEvent {
    private final boolean moderator;

    public ChatModStatusEvent(boolean moderator) {
        this.moderator = moderator;
    }

    public boolean isModerator() { return moderator; }
}
