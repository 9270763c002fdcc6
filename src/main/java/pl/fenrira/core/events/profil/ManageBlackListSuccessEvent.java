package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * The user was put on or taken off the blacklist.
 */
public class ManageBlackListSuccessEvent extends BaseEvent {
    private final boolean onBlacklist;
    private final int userId;

    public ManageBlackListSuccessEvent(boolean onBlacklist, int userId) {
        this.onBlacklist = onBlacklist;
        this.userId = userId;
    }

    public boolean isOnBlacklist() { return onBlacklist; }
    public int getUserId() { return userId; }
}
