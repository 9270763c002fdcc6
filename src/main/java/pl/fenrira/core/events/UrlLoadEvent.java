package pl.fenrira.core.events;

/**
 * Asks the registration page to load the address.
 */
public class UrlLoadEvent extends BaseEvent {
    private final String url;

    public UrlLoadEvent(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
