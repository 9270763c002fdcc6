package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * Upload progress of the current file, in percent.
 */
public class PhotoUploadSingleProgressEvent extends BaseEvent {
    private final int progress;

    public PhotoUploadSingleProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() { return progress; }
}
