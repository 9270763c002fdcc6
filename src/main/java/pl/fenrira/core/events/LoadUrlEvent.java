package pl.fenrira.core.events;

/**
 * Asks the browser to load the address.
 */
public class LoadUrlEvent extends BaseEvent {
    private final String url;

    public LoadUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
