package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to upload an avatar, with the request code and how many items may be picked.
 */
public class AvatarUploadEvent extends BaseEvent {
    private final int requestCode;
    private final int maxSelectItems;

    public AvatarUploadEvent(int requestCode) {
        this.requestCode = requestCode;
        this.maxSelectItems = 0;
    }

    public AvatarUploadEvent(int requestCode, int maxSelectItems) {
        this.requestCode = requestCode;
        this.maxSelectItems = maxSelectItems;
    }

    public int getRequestCode() { return requestCode; }
    public int getMaxSelectItems() { return maxSelectItems; }
}
