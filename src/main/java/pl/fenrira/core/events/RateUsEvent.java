package pl.fenrira.core.events;

/**
 * Asks to show the rate-us prompt.
 */
public class RateUsEvent extends BaseEvent {
    public RateUsEvent() {
    }
}
