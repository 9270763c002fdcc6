package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A notification (dialog or push) was clicked: path names the screen to open ("cams", "views",
 * "votes", "decision", "comment", "message", "favorite"), login the user it concerns, if any.
 */
public class NotifyDialogClickEvent extends BaseEvent {
    private final String path;
    private final String login;
    private final boolean fromNotification;

    public NotifyDialogClickEvent(String path, String login, boolean fromNotification) {
        this.path = path;
        this.login = login;
        this.fromNotification = fromNotification;
    }

    public String getPath() { return path; }
    public String getLogin() { return login; }
    public boolean getFromNotification() { return fromNotification; }
}
