package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * The profile editor closed; changed tells whether data was saved.
 */
public class ProfilDataChangedEvent extends BaseEvent {
    private final boolean changed;

    public ProfilDataChangedEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() { return changed; }
}
