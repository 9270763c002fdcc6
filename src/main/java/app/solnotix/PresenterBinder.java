package app.solnotix;

import app.feature.BanViewModel;

/**
 * Injects the presenter callback into the fragment's field.
 *
 */
public abstract class PresenterBinder {

    /**
     * Replaces any callback already stored in the fragment's field.
     */
    public static void setPresenterCallback(BanDialogFragment fragment, BanViewModel.AssistedFactory prst) {
        fragment.vmFactory = prst;
    }

}
