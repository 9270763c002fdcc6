package chatevents;

import pl.fenrira.core.events.BaseEvent;

/**
 * Connecting to the chat has started.
 */
public class ChatConnectingEvent extends BaseEvent {
}
