package pl.fenrira.core.events;

/**
 * The menu dialog was closed.
 */
public class DialogClosedEvent extends BaseEvent {
    public DialogClosedEvent() {
    }
}
