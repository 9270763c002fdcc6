/*
 * Immutable event holding one outcome flag, set once in the constructor.
 */
package pl.fenrira.core.events.avatar;

import pl.fenrira.core.events.BaseEvent;

/**
 * The avatar upload ended; success tells how.
 */
public class AvatarUploadSuccessEvent extends BaseEvent {
    private final boolean success;

    /**
     * The no-argument form reports failure: success stays false unless the other constructor is
     * given true.
     */
    public AvatarUploadSuccessEvent() {
        this.success = false;
    }

    public AvatarUploadSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() { return success; }
}
