/*
 * Static helper that assigns a ProfileViewModel factory to a GiveGiftFragment's vmFactory field.
 */
package app.profile;

import app.feature.ProfileViewModel;

public abstract class TabFieldInjector {
    public static void injectTabField(GiveGiftFragment giveGiftFragment, ProfileViewModel.Factory factory) {
        giveGiftFragment.vmFactory = factory;
    }
}
