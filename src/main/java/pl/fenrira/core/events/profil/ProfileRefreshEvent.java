package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to refresh the profile of the login with the given parameters.
 */
public class ProfileRefreshEvent extends BaseEvent {
    private final String login;
    private final android.os.Bundle bundle;

    public ProfileRefreshEvent(String login, android.os.Bundle bundle) {
        this.login = login;
        this.bundle = bundle;
    }

    public String getLogin() { return login; }
    public android.os.Bundle getBundle() { return bundle; }
}
