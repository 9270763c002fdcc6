package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks for the next proposal.
 */
public class MagnesSearchNextEvent extends BaseEvent {
    public MagnesSearchNextEvent() {
    }
}
