/*
 * Exposes Hilt's fragment view-model factory over a delegate. createFactory only forwards to
 * getFragmentFactory, so both return the same factory.
 */
package viewmodel;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** The Hilt fragment bases' view-model factory: Hilt's own, over the fragment's default one. */
public final class HiltViewModelFactories {
    /**
     * The private constructor means the class only offers static calls.
     */
    private HiltViewModelFactories() {}

    public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment, ViewModelProvider.Factory delegate) {
        return DefaultViewModelFactories.getFragmentFactory(fragment, delegate);
    }

    public static ViewModelProvider.Factory createFactory(Fragment fragment, ViewModelProvider.Factory delegate) {
        return getFragmentFactory(fragment, delegate);
    }
}
