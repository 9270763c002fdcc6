/*
 * Immutable event pairing a profile with a confirmation flag; the profile reference is stored as
 * passed, without a copy.
 */
package pl.fenrira.core.events.magnes;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to withdraw the decision about the profile, confirmed or not.
 */
public class WithdrawDecisionEvent extends BaseEvent {
    private final pl.fenrira.core.models.StaticProfilData profile;
    private final boolean confirmed;

    /**
     * The one-argument form leaves confirmed false; only the two-argument constructor can set it
     * to true.
     */
    public WithdrawDecisionEvent(pl.fenrira.core.models.StaticProfilData profile) {
        this.profile = profile;
        this.confirmed = false;
    }

    public WithdrawDecisionEvent(pl.fenrira.core.models.StaticProfilData profile, boolean confirmed) {
        this.profile = profile;
        this.confirmed = confirmed;
    }

    public pl.fenrira.core.models.StaticProfilData getProfile() { return profile; }
    public boolean isConfirmed() { return confirmed; }
}
