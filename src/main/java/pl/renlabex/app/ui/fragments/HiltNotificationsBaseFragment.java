/*
 * Adds Hilt field injection, wired by hand, to an AppBarListFragment whose runtime type must be
 * NotificationsFragment. Attaching binds a context wrapper to the fragment and then calls inject,
 * which casts the lazily created component to NotificationsFragment_GeneratedInjector and visits
 * this instance a single time. getContext returns the wrapper, onGetLayoutInflater clones the
 * inflater with a similar wrapper, and view model creation goes through Hilt's fragment factory
 * built over the superclass default.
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

public abstract class HiltNotificationsBaseFragment<T> extends AppBarListFragment<T> implements GeneratedComponentManager {

    /**
     * Volatile, so readers that skip the lock see a fully constructed manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper componentContext;

    /**
     * When true, the cached wrapper is still returned after the host context goes away.
     */
    private boolean contextCheckRequired;

    /**
     * Prevents a second injection when both onAttach overloads call inject.
     */
    private boolean injected = false;

    private void initContext() {
        if (componentContext == null) {
            // Reads super.getContext, since the getContext override would call back into this
            // method.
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

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // The check inside the lock stops two racing threads from each creating a manager.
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
            // The casts below throw ClassCastException unless the component implements
            // NotificationsFragment_GeneratedInjector and this object is a NotificationsFragment.
            injected = true;
            ((NotificationsFragment_GeneratedInjector) generatedComponent()).visit((NotificationsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null for a detached fragment unless the fix flag is disabled.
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
        // The clone uses a context bound to this fragment, so views inflated through it can reach
        // its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Fails if an existing wrapper belongs to an activity other than the one now attaching.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with" +
                " " + "different Context! Hilt Fragments" + " should not be retained.");
        initContext();
        inject();
    }
}
