package pl.fenrira.core.events;

/**
 * Asks to reload the conversation, forced or not.
 */
public class ReloadPwEvent extends BaseEvent {
    private final boolean force;

    public ReloadPwEvent(boolean force) {
        this.force = force;
    }

    public boolean isForce() { return force; }
}
