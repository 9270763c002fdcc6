package pl.fenrira.core.events.pw;

import pl.fenrira.core.events.BaseEvent;

/**
 * A photo was picked to send in a private talk; photo is its path.
 */
public class PwTalkPhotoSelectedEvent extends BaseEvent {
    private final String photo;

    public PwTalkPhotoSelectedEvent(String photo) {
        this.photo = photo;
    }

    public String getPhoto() { return photo; }
}
