package pl.fenrira.core.events.gallery;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to open the gallery with the request code.
 */
public class GalleryOpenEvent extends BaseEvent {
    private final int requestCode;

    public GalleryOpenEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() { return requestCode; }
}
