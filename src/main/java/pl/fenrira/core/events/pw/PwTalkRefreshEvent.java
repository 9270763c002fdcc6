package pl.fenrira.core.events.pw;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to refresh the conversation with the given arguments.
 */
public class PwTalkRefreshEvent extends BaseEvent {
    private final android.os.Bundle args;

    public PwTalkRefreshEvent(android.os.Bundle args) {
        this.args = args;
    }

    public android.os.Bundle getArgs() { return args; }
}
