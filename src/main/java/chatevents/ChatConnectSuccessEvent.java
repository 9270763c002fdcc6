package chatevents;

import pl.fenrira.core.events.BaseEvent;

/**
 * The chat connection is up.
 */
public class ChatConnectSuccessEvent extends BaseEvent {
}
