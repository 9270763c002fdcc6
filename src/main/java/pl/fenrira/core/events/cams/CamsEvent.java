package pl.fenrira.core.events.cams;

import android.os.Bundle;

import pl.fenrira.core.events.BaseEvent;

/**
 * An action of the cams screen with its data.
 */
public class CamsEvent extends BaseEvent {
    private final String action;
    private Bundle data = new Bundle();

    public CamsEvent(String action) {
        this.action = action;
    }

    public String getAction() { return action; }
    public Bundle getData() { return data; }

    /** Hands the event a bundle that its sender fills on (the promo link's uri, the guest menu's user). */
    public void setData(Bundle data) { this.data = data; }
}
