package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A profile photo finished loading; photoId 0 when none.
 */
public class PhotoLoadedEvent extends BaseEvent {
    private final int photoId;

    public PhotoLoadedEvent() {
        this.photoId = 0;
    }

    public PhotoLoadedEvent(int photoId) {
        this.photoId = photoId;
    }

    public int getPhotoId() { return photoId; }
}
