package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * A photo upload finished.
 */
public class PhotoUploadSuccessEvent extends BaseEvent {
    public PhotoUploadSuccessEvent() {
    }
}
