package pl.fenrira.core.events.verify;

import pl.fenrira.core.events.BaseEvent;

/**
 * The account was verified.
 */
public class VerifySuccessEvent extends BaseEvent {
    public VerifySuccessEvent() {
    }
}
