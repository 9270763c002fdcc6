/*
 * Static setter that assigns a ProfileMenuLoader to a HiltComponentBuilder's webcamMenu field.
 */
package app.solnotix;

import app.profile.menu.ProfileMenuLoader;

public abstract class EventFieldInjector {

    public static void setEventSink(HiltComponentBuilder instance, ProfileMenuLoader eventSink) {
        instance.webcamMenu = eventSink;
    }
}
