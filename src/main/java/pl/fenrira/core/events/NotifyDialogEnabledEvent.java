package pl.fenrira.core.events;

/**
 * The notification prompt was switched on or off.
 */
public class NotifyDialogEnabledEvent extends BaseEvent {
    private final boolean enabled;

    public NotifyDialogEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() { return enabled; }
}
