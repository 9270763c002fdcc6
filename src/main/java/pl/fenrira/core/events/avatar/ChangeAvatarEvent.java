package pl.fenrira.core.events.avatar;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to change the avatar.
 */
public class ChangeAvatarEvent extends BaseEvent {
    public ChangeAvatarEvent() {
    }
}
