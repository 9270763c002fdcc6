package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to open the upload menu of the profile.
 */
public class ProfileUploadEvent extends BaseEvent {
    public ProfileUploadEvent() {
    }
}
