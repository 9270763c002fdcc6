package pl.fenrira.core.events.gift;

import pl.fenrira.core.events.BaseEvent;

/**
 * A gift was picked; showLoader tells whether a loader is shown while it is sent.
 */
public class GiftSelectedEvent extends BaseEvent {
    private final int giftId;
    private final boolean showLoader;

    public GiftSelectedEvent(int giftId) {
        this.giftId = giftId;
        this.showLoader = false;
    }

    public GiftSelectedEvent(int giftId, boolean showLoader) {
        this.giftId = giftId;
        this.showLoader = showLoader;
    }

    public int getGiftId() { return giftId; }
    public boolean isShowLoader() { return showLoader; }
}
