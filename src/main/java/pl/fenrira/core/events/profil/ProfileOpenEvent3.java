/*
 * Immutable event holding only the opened profile's user id, fixed at construction.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A profile was opened.
 */
public class ProfileOpenEvent3 extends BaseEvent {
    private final int userId;

    public ProfileOpenEvent3(int userId) {
        this.userId = userId;
    }

    public int getUserId() { return userId; }
}
