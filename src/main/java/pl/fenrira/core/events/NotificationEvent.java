package pl.fenrira.core.events;

/**
 * Notifications were switched on or off.
 */
public class NotificationEvent extends BaseEvent {
    private final boolean enabled;

    public NotificationEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() { return enabled; }
}
