/*
 * Immutable event holding the message for a failed report send, set once in the constructor.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Sending a report failed.
 */
public class ReportTaskFailEvent extends BaseEvent {
    private final String message;

    public ReportTaskFailEvent(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
