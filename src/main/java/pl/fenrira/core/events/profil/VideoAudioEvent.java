/*
 * Immutable event that picks a profile video by its photo id and says whether its audio should be
 * muted (true) or unmuted (false).
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Mutes or unmutes the profile video.
 */
public class VideoAudioEvent extends BaseEvent {
    private final int photoId;
    private final boolean muted;

    public VideoAudioEvent(int photoId, boolean muted) {
        this.photoId = photoId;
        this.muted = muted;
    }

    public int getPhotoId() { return photoId; }
    public boolean isMuted() { return muted; }
}
