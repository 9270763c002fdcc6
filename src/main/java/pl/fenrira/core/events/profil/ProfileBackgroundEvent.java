package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to choose the profile background.
 */
public class ProfileBackgroundEvent extends BaseEvent {
    public ProfileBackgroundEvent() {
    }
}
