/*
 * Immutable event pairing a photo id with that photo's comment count, both set in the constructor;
 * the count is whatever the poster passes and is not computed here.
 */
package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * A comment was added to the photo.
 */
public class PhotoCommentAddEvent extends BaseEvent {
    private final int photoId;
    private final int commentsCount;

    public PhotoCommentAddEvent(int photoId, int commentsCount) {
        this.photoId = photoId;
        this.commentsCount = commentsCount;
    }

    public int getPhotoId() { return photoId; }
    public int getCommentsCount() { return commentsCount; }
}
