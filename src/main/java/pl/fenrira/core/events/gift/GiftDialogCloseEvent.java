package pl.fenrira.core.events.gift;

import pl.fenrira.core.events.BaseEvent;

/**
 * Closes the gift dialog, with a message and whether it ended in an exchange.
 */
public class GiftDialogCloseEvent extends BaseEvent {
    private final String message;
    private final boolean exchange;

    public GiftDialogCloseEvent() {
        this.message = null;
        this.exchange = false;
    }

    public GiftDialogCloseEvent(String message, boolean exchange) {
        this.message = message;
        this.exchange = exchange;
    }

    public String getMessage() { return message; }
    public boolean isExchange() { return exchange; }
}
