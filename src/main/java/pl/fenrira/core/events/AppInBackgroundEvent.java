package pl.fenrira.core.events;

/**
 * The app went to the background.
 */
public class AppInBackgroundEvent extends BaseEvent {
    public AppInBackgroundEvent() {
    }
}
