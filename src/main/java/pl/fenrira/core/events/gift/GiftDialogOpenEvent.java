package pl.fenrira.core.events.gift;

import pl.fenrira.core.events.BaseEvent;

/**
 * Opens the gift dialog, animated or not.
 */
public class GiftDialogOpenEvent extends BaseEvent {
    private final boolean animated;

    public GiftDialogOpenEvent(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() { return animated; }
}
