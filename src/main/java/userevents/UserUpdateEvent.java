package userevents;

import pl.fenrira.core.events.BaseEvent;
import pl.fenrira.core.models.ChatUser;

/**
 * A user's relation changed (friend added or removed); user is null when unknown.
 */
public class UserUpdateEvent extends BaseEvent {
    private final ChatUser user;

    public UserUpdateEvent(ChatUser user) {
        this.user = user;
    }

    public ChatUser getUser() { return user; }
}
