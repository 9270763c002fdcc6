/*
 * Immutable event carrying the picked location's latitude and longitude as single-precision
 * floats; both are fixed at construction and read through getters.
 */
package pl.fenrira.core.events.pw;

import pl.fenrira.core.events.BaseEvent;

/**
 * A location was picked to send.
 */
public class PwTalkLocationSelectedEvent extends BaseEvent {
    private final float latitude;
    private final float longitude;

    public PwTalkLocationSelectedEvent(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getLatitude() { return latitude; }
    public float getLongitude() { return longitude; }
}
