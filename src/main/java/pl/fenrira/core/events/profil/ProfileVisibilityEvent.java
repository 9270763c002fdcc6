/*
 * Immutable event naming a profile by id and whether it is now visible; listeners read both
 * through getters, and neither changes after construction.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * The profile became visible or hidden.
 */
public class ProfileVisibilityEvent extends BaseEvent {
    private final int profileId;
    private final boolean visible;

    public ProfileVisibilityEvent(int profileId, boolean visible) {
        this.profileId = profileId;
        this.visible = visible;
    }

    public int getProfileId() { return profileId; }
    public boolean isVisible() { return visible; }
}
