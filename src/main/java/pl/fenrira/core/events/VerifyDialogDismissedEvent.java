package pl.fenrira.core.events;

/**
 * The verification dialog was dismissed.
 */
public class VerifyDialogDismissedEvent extends BaseEvent {
    public VerifyDialogDismissedEvent() {
    }
}
