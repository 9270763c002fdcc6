package talk;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks the open conversation screen to close; the handler marks it consumed.
 */
public class PwTalkCloseEvent extends BaseEvent {
    private boolean consumed;

    public void consume() { consumed = true; }
}
