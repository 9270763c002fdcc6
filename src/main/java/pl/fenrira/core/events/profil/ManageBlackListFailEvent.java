/*
 * Immutable event carrying the failure message, stored as given in the constructor and returned
 * unchanged by its getter.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Changing the blacklist failed.
 */
public class ManageBlackListFailEvent extends BaseEvent {
    private final String message;

    public ManageBlackListFailEvent(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
