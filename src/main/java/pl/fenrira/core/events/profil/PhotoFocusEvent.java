/*
 * Immutable event pairing a photo id with a focus flag, both set once in the constructor, so each
 * event concerns exactly one photo.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * The photo gained or lost focus.
 */
public class PhotoFocusEvent extends BaseEvent {
    private final int photoId;
    private final boolean focused;

    public PhotoFocusEvent(int photoId, boolean focused) {
        this.photoId = photoId;
        this.focused = focused;
    }

    public int getPhotoId() { return photoId; }
    public boolean isFocused() { return focused; }
}
