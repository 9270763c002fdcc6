/*
 * Immutable event holding one error text, stored as given in the constructor and returned
 * unchanged by its getter.
 */
package pl.fenrira.core.events.avatar;

import pl.fenrira.core.events.BaseEvent;

/**
 * The avatar upload failed.
 */
public class AvatarUploadFailEvent extends BaseEvent {
    private final String error;

    public AvatarUploadFailEvent(String error) {
        this.error = error;
    }

    public String getError() { return error; }
}
