package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * The profile appearance was changed.
 */
public class AppearanceSuccessEvent extends BaseEvent {
    public AppearanceSuccessEvent() {
    }
}
