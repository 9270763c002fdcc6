package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to open the search.
 */
public class OpenSearchEvent extends BaseEvent {
    public OpenSearchEvent() {
    }
}
