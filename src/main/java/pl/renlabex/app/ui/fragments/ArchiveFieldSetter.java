/*
 * Static helper that injects a ProfileViewModel.Factory into a NoViewProfileFragment by writing
 * its vmFactory field directly.
 */
package pl.renlabex.app.ui.fragments;

import app.feature.ProfileViewModel;

public abstract class ArchiveFieldSetter {
    public static void setViewModelFactory(NoViewProfileFragment noViewProfileFragment, ProfileViewModel.Factory viewModelFactory) { noViewProfileFragment.vmFactory = viewModelFactory; }
}
