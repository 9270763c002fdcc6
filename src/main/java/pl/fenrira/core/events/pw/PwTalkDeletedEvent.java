package pl.fenrira.core.events.pw;

import talk.PwTalkCloseEvent;

/**
 * The conversation was deleted; as a close event it shuts the talk screen.
 */
public class PwTalkDeletedEvent extends PwTalkCloseEvent {
    public PwTalkDeletedEvent() {
    }
}
