package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * The user cancelled the upload.
 */
public class PhotoUploadCancelEvent extends BaseEvent {
    public PhotoUploadCancelEvent() {
    }
}
