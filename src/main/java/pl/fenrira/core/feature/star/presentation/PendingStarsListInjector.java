package pl.fenrira.core.feature.star.presentation;

/** Sets the injected members of {@link PendingStarsListFragment}. */
public abstract class PendingStarsListInjector {

    /**
     * Writes the field directly, so vmFactory must stay non-private and in this package.
     */
    public static void injectCallback(PendingStarsListFragment fragment, PendingStarsViewModel.Factory viewModelFactory) {
        fragment.vmFactory = viewModelFactory;
    }
}
