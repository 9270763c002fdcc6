/*
 * Immutable event pairing the loaded profile's user id with its login; both are set once in the
 * constructor and only read afterwards.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A profile was loaded.
 */
public class ProfileLoadedEvent extends BaseEvent {
    private final int userId;
    private final String login;

    public ProfileLoadedEvent(int userId, String login) {
        this.userId = userId;
        this.login = login;
    }

    public int getUserId() { return userId; }
    public String getLogin() { return login; }
}
