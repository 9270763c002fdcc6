/*
 * Immutable event pairing a photo id with that photo's vote count, both set in the constructor;
 * the count comes from the poster and is not computed here.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A vote was given to the photo.
 */
public class PhotoVotedEvent extends BaseEvent {
    private final int photoId;
    private final int votesCount;

    public PhotoVotedEvent(int photoId, int votesCount) {
        this.photoId = photoId;
        this.votesCount = votesCount;
    }

    public int getPhotoId() { return photoId; }
    public int getVotesCount() { return votesCount; }
}
