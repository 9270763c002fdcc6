package pl.fenrira.core.events;

/**
 * The app came to the foreground.
 */
public class AppInForegroundEvent extends BaseEvent {
    public AppInForegroundEvent() {
    }
}
