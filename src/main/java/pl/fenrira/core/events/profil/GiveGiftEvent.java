package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to open the gift dialog for the given login.
 */
public class GiveGiftEvent extends BaseEvent {
    private final String login;

    public GiveGiftEvent(String login) {
        this.login = login;
    }

    public String getLogin() { return login; }
}
