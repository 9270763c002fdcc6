/*
 * Static helper that assigns the given broadcast creator to a BroadcastFragment's vmFactory field.
 */
package app.profile;

import app.feature.BroadcastViewModel;

public abstract class ServiceFieldInjector {
    public static void injectService(BroadcastFragment broadcastFragment, BroadcastViewModel.BroadcastCreator broadcastCreator) {
        broadcastFragment.vmFactory = broadcastCreator;
    }
}
