package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * The background chooser opened (1) or closed (0) on the given device type.
 */
public class ProfileBackgroundStateEvent extends BaseEvent {
    private final int state;
    private final String appType;

    public ProfileBackgroundStateEvent(int state, String appType) {
        this.state = state;
        this.appType = appType;
    }

    public int getState() { return state; }
    public String getAppType() { return appType; }
}
