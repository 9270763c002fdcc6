package pl.fenrira.core.events;

/**
 * Asks the browser screen to close.
 */
public class CloseRequestEvent extends BaseEvent {
    public CloseRequestEvent() {
    }
}
