/*
 * Adds manually wired Hilt injection to a PhotosFragment whose runtime type must be
 * NewestPhotosFragment. The constructor passes a layout id up to PhotosFragment. On attach, a
 * context wrapper bound to this fragment is created, then inject casts the lazily built component
 * to NewestPhotosInjector and calls injectNewestPhotos with this instance, once only. getContext
 * and onGetLayoutInflater return wrapped contexts, and view models come from Hilt's fragment
 * factory over the superclass default.
 */
package pl.renlabex.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltNewestPhotosBaseFragment extends PhotosFragment implements GeneratedComponentManager {
    /**
     * Volatile, so the manager created under the lock is seen fully built by callers that skip the
     * lock.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper componentContext;

    /**
     * When true, getContext keeps returning the wrapper after the host context is null.
     */
    private boolean contextCheckRequired;

    /**
     * Both onAttach overloads call inject; this flag makes the second call do nothing.
     */
    private boolean injected = false;

    /**
     * Package-private, so subclasses must be in this package; the id goes unchanged to
     * PhotosFragment.
     */
    HiltNewestPhotosBaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initContext() {
        if (componentContext == null) {
            // Calls super.getContext directly, because the override below would re-enter
            // initContext.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextCheckRequired = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public Context getContext() {
        // With no host context this returns null, unless the fix flag is disabled, in which case
        // the cached wrapper is returned.
        if (super.getContext() == null && !contextCheckRequired) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the clone get a context bound to this fragment and its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecking under the lock means that when two threads race, only one manager is
                // created.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    // Injects this fragment's dependencies once.
    protected void inject() {
        if (!injected) {
            // Set before the injector runs; the casts throw ClassCastException unless the
            // component implements NewestPhotosInjector and this object is a NewestPhotosFragment.
            injected = true;
            ((NewestPhotosInjector) generatedComponent()).injectNewestPhotos((NewestPhotosFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Fails when an existing wrapper's activity is not the activity now attaching, which means
        // the fragment was reused across activities.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
