/*
 * Immutable event telling which profile changed its panel layout and whether that panel is now
 * expanded; both values are fixed at construction.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Another profile expanded or collapsed its panel.
 */
public class ProfilLayoutChangeEvent extends BaseEvent {
    private final int profileId;
    private final boolean expanded;

    public ProfilLayoutChangeEvent(int profileId, boolean expanded) {
        this.profileId = profileId;
        this.expanded = expanded;
    }

    public int getProfileId() { return profileId; }
    public boolean isExpanded() { return expanded; }
}
