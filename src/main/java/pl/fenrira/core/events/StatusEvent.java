/*
 * Carries one status string, set once in the constructor, from the code that posts it to its
 * subscribers.
 */
package pl.fenrira.core.events;

/**
 * Registration page status.
 */
public class StatusEvent extends BaseEvent {
    private final String status;

    public StatusEvent(String status) {
        this.status = status;
    }

    public String getStatus() { return status; }
}
