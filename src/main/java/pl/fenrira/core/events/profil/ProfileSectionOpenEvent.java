package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to edit the given profile section.
 */
public class ProfileSectionOpenEvent extends BaseEvent {
    private final String section;

    public ProfileSectionOpenEvent(String section) {
        this.section = section;
    }

    public String getSection() { return section; }
}
