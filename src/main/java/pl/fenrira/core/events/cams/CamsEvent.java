package pl.fenrira.core.events.cams;

import android.os.Bundle;

import pl.fenrira.core.events.BaseEvent;

/**
 * An action of the cams screen with its data.
 */
public class CamsEvent extends BaseEvent {
    private final String action;
    private final Bundle data = new Bundle();

    public CamsEvent(String action) {
        this.action = action;
    }

    public String getAction() { return action; }
    public Bundle getData() { return data; }
}
