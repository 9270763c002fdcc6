/*
 * Event type whose private method field defaults to RENLABEX_SERVICE_SMS.
 */
package pl.fenrira.core.events.verify;

public class VerifyMethodChangeEvent {
    private METHODS method = METHODS.RENLABEX_SERVICE_SMS;

    public enum METHODS {
        RENLABEX_SERVICE_SMS,
        USER_MANUAL_SMS
    }
}
