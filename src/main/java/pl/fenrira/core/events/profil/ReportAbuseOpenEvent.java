package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to open the abuse report for the user.
 */
public class ReportAbuseOpenEvent extends BaseEvent {
    private final int userId;

    public ReportAbuseOpenEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() { return userId; }
}
