/*
 * Immutable event holding one relation string, which the boolean getters compare against fixed
 * values.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A friend or favourite relation changed; relation is the change the server applied.
 */
public class FriendChanged extends BaseEvent {
    private final String relation;

    public FriendChanged(String relation) {
        this.relation = relation;
    }

    public String getRelation() { return relation; }
    /**
     * Each check calls equals on the literal, so a null relation makes every check false instead
     * of throwing. Matching is case-sensitive, and at most one check can be true.
     */
    public boolean isRejected() { return "reject".equals(relation); }
    public boolean isAccepted() { return "accept".equals(relation); }
    public boolean isDeleted() { return "delete".equals(relation); }
    public boolean isFavouriteAdded() { return "favourite".equals(relation); }
    public boolean isFavouriteDeleted() { return "favDelete".equals(relation); }
    public boolean isInvitationSent() { return "sent".equals(relation); }
}
