package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to replace the avatar from the gallery, with the request code and how many items may be picked.
 */
public class AvatarDeleteEvent extends BaseEvent {
    private final int requestCode;
    private final int maxSelectItems;

    public AvatarDeleteEvent(int requestCode, int maxSelectItems) {
        this.requestCode = requestCode;
        this.maxSelectItems = maxSelectItems;
    }

    public int getRequestCode() { return requestCode; }
    public int getMaxSelectItems() { return maxSelectItems; }
}
