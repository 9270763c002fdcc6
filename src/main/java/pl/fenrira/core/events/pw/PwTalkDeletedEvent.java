package pl.fenrira.core.events.pw;

import pl.fenrira.core.events.BaseEvent;

/**
 * The conversation was deleted.
 */
public class PwTalkDeletedEvent extends BaseEvent {
    public PwTalkDeletedEvent() {
    }
}
