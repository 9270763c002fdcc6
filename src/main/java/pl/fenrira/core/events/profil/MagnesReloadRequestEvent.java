package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to reload the proposals.
 */
public class MagnesReloadRequestEvent extends BaseEvent {
    public MagnesReloadRequestEvent() {
    }
}
