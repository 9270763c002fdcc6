package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A report about a user was sent.
 */
public class ReportSent extends BaseEvent {
    public ReportSent() {
    }
}
