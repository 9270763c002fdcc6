package app.profile;

import app.feature.ProfilePhotoViewModel;

public abstract class ActivityFieldInjector {
    /**
     * Assigns the photo view model factory directly to the fragment field.
     */
    public static void injectActivityField(ProfilePhotoFragment profilePhotoFragment, ProfilePhotoViewModel.Factory factory) {
        profilePhotoFragment.viewModelFactory = factory;
    }
}
