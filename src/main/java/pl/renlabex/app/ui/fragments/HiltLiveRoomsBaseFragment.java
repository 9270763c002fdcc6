/*
 * Adds Hilt injection, wired by hand, to an AppBarListFragment whose runtime type must be
 * LiveRoomsFragment. On attach, initContext binds a context wrapper to this fragment, and inject
 * then casts the lazily created component to LiveRoomsInjector and calls injectLiveRooms with this
 * instance, once only. getContext hands out the wrapper, onGetLayoutInflater wraps the inflater's
 * context in the same way, and view models come from Hilt's fragment factory layered over the
 * superclass default. The type parameter is passed straight through to AppBarListFragment.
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

public abstract class HiltLiveRoomsBaseFragment<T> extends AppBarListFragment<T> implements GeneratedComponentManager {

    /**
     * Volatile so that the double-checked creation publishes a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper componentContext;

    /**
     * When true, getContext returns the stored wrapper even once the host context is gone.
     */
    private boolean contextCheckRequired;

    /**
     * Guards inject, because both onAttach overloads call it.
     */
    private boolean injected = false;

    private void initContext() {
        if (componentContext == null) {
            // Reads super.getContext to avoid recursing through the getContext override.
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
                // A second check under the lock keeps racing threads from each creating a manager.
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
            // The injector call below needs the component to implement LiveRoomsInjector and this
            // object to be a LiveRoomsFragment; otherwise the casts throw ClassCastException.
            injected = true;
            ((LiveRoomsInjector) generatedComponent()).injectLiveRooms((LiveRoomsFragment) UnsafeCasts.unsafeCast(this));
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
        LayoutInflater layoutInflater =
                super.onGetLayoutInflater(savedInstanceState);
        // The clone's context is a wrapper bound to this fragment, so views inflated through it
        // can reach its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Throws with this message if an existing wrapper belongs to a different activity than the
        // one attaching now.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
