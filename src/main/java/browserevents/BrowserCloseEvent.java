package browserevents;

/**
 * Posted on the event bus to close the in-app browser.
 */
public class BrowserCloseEvent {
}
