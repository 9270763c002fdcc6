package pl.fenrira.core.events;

/**
 * Asks the open menu dialog to close, optionally allowing state loss.
 */
public class MenuDismissRequestEvent extends BaseEvent {
    private final boolean allowingStateLoss;

    public MenuDismissRequestEvent() {
        this.allowingStateLoss = false;
    }

    public MenuDismissRequestEvent(boolean allowingStateLoss) {
        this.allowingStateLoss = allowingStateLoss;
    }

    public boolean isAllowingStateLoss() { return allowingStateLoss; }
}
