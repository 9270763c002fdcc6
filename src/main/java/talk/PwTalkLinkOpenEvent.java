package talk;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks to open a link from a conversation in the in-app browser.
 */
public class PwTalkLinkOpenEvent extends BaseEvent {
    private final String url;

    public PwTalkLinkOpenEvent(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
