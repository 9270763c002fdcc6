package pl.fenrira.core.events.results;

import pl.fenrira.core.events.BaseEvent;

/**
 * A screen finished with the request code and whether it succeeded.
 */
public class ActivityResultEvent extends BaseEvent {
    private final int requestCode;
    private final boolean ok;

    public ActivityResultEvent(int requestCode, boolean ok) {
        this.requestCode = requestCode;
        this.ok = ok;
    }

    public int getRequestCode() { return requestCode; }
    public boolean isOk() { return ok; }
}
