/*
 * Immutable event carrying the ready profile's user id and login; the constructor sets both once
 * and listeners read them through getters.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A profile is shown and ready.
 */
public class ProfileReadyEvent extends BaseEvent {
    private final int userId;
    private final String login;

    public ProfileReadyEvent(int userId, String login) {
        this.userId = userId;
        this.login = login;
    }

    public int getUserId() { return userId; }
    public String getLogin() { return login; }
}
