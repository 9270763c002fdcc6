package pl.fenrira.core.events.profil;

import pl.fenrira.core.events.BaseEvent;

/**
 * Asks the profile pager to show the photo at the position.
 */
public class PhotoSelectedEvent extends BaseEvent {
    private final int position;
    private final boolean smoothScroll;

    public PhotoSelectedEvent(int position, boolean smoothScroll) {
        this.position = position;
        this.smoothScroll = smoothScroll;
    }

    public int getPosition() { return position; }
    public boolean getSmoothScroll() { return smoothScroll; }
}
