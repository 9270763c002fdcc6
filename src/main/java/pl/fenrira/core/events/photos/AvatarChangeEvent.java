package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to change the avatar, with the request code and whether the camera is offered.
 */
public class AvatarChangeEvent extends BaseEvent {
    private final int requestCode;
    private final boolean camera;

    public AvatarChangeEvent(int requestCode) {
        this.requestCode = requestCode;
        this.camera = false;
    }

    public AvatarChangeEvent(int requestCode, boolean camera) {
        this.requestCode = requestCode;
        this.camera = camera;
    }

    public int getRequestCode() { return requestCode; }
    public boolean isCamera() { return camera; }
}
