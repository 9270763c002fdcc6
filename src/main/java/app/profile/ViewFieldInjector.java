/*
 * Static helper that assigns a LivecastViewModel creator to a LivecastFragment's vmFactory field.
 */
package app.profile;

import app.feature.LivecastViewModel;

public abstract class ViewFieldInjector {
    public static void injectViewField(LivecastFragment livecastFragment, LivecastViewModel.Creator creator) {
        livecastFragment.vmFactory = creator;
    }
}
