/*
 * Static helper that writes the given assisted factory into a ProfilePhotoFragment's vmFactory
 * field from outside the fragment.
 */
package app.profile;

import app.feature.CurrentPhotoViewModel;

public abstract class ActivityFieldInjector {
    public static void injectActivityField(ProfilePhotoFragment profilePhotoFragment, CurrentPhotoViewModel.AssistedFactory factory) {
        profilePhotoFragment.vmFactory = factory;
    }
}
