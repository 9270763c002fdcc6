/*
 * Immutable event carrying the failure message, stored as given in the constructor and returned
 * unchanged by its getter.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Changing a friend relation failed.
 */
public class FriendFailed extends BaseEvent {
    private final String message;

    public FriendFailed(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
