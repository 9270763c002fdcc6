package pl.fenrira.core.events.magnes;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to reload proposals; priority 2 and above ignore the reload interval.
 */
public class MagnesReloadEvent extends BaseEvent {
    private final boolean force;
    private final int priority;

    public MagnesReloadEvent(boolean force) {
        this.force = force;
        this.priority = 0;
    }

    public MagnesReloadEvent(int priority) {
        this.force = false;
        this.priority = priority;
    }

    public boolean isForce() { return force; }
    public int getPriority() { return priority; }
}
