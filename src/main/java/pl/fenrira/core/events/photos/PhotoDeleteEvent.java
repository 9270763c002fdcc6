package pl.fenrira.core.events.photos;

import pl.fenrira.core.events.BaseEvent;

/**
 * A photo was deleted.
 */
public class PhotoDeleteEvent extends BaseEvent {
    public PhotoDeleteEvent() {
    }
}
