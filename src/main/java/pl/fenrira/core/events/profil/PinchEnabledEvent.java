/*
 * Immutable event pairing a photo id with a pinch-zoom flag, both set once in the constructor, so
 * each event switches zoom for exactly one photo.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Turns pinch zoom on or off for the photo.
 */
public class PinchEnabledEvent extends BaseEvent {
    private final int photoId;
    private final boolean pinchEnabled;

    public PinchEnabledEvent(int photoId, boolean pinchEnabled) {
        this.photoId = photoId;
        this.pinchEnabled = pinchEnabled;
    }

    public int getPhotoId() { return photoId; }
    public boolean isPinchEnabled() { return pinchEnabled; }
}
