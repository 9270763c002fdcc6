package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * One file of an upload finished: error is null when it went up, video tells the file kind.
 */
public class PhotoUploadProgressEvent extends BaseEvent {
    private final String photo;
    private final String error;
    private final boolean video;

    public PhotoUploadProgressEvent(String photo, String error) {
        this(photo, error, false);
    }

    public PhotoUploadProgressEvent(String photo, String error, boolean video) {
        this.photo = photo;
        this.error = error;
        this.video = video;
    }

    public String getPhoto() { return photo; }
    public String getError() { return error; }
    public boolean isVideo() { return video; }
    public boolean isSuccess() { return error == null; }
}
