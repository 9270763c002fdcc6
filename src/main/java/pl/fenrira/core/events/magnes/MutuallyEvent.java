/*
 * Immutable event holding the other user's id, login and avatar. All three are set once by the
 * constructor, are not checked there, and are read back through plain getters.
 */
package pl.fenrira.core.events.magnes;

import pl.fenrira.core.events.BaseEvent;

/**
 * Both users said yes.
 */
public class MutuallyEvent extends BaseEvent {
    private final int userId;
    private final String login;
    private final String avatar;

    public MutuallyEvent(int userId, String login, String avatar) {
        this.userId = userId;
        this.login = login;
        this.avatar = avatar;
    }

    public int getUserId() { return userId; }
    public String getLogin() { return login; }
    public String getAvatar() { return avatar; }
}
