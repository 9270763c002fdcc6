/*
 * Adds Hilt field injection, wired by hand, to a plain AndroidX Fragment that must be a
 * ChatUserListFragment at runtime. Attaching creates a context wrapper bound to the fragment, then
 * inject casts the lazily created component to ChatUserListFragment_GeneratedInjector and visits
 * this instance exactly once. getContext returns that wrapper, onGetLayoutInflater wraps the
 * inflater's context the same way, and the default view model factory is replaced by Hilt's
 * fragment factory built over the superclass one. The component manager, wrapper and injected flag
 * persist across calls on one instance.
 */
package pl.renlabex.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManager {
    /**
     * Volatile so that a manager created under the lock is visible, fully constructed, to readers
     * that skip the lock.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Private monitor used only by getComponentManager, so no outside code can contend on it.
     */
    private final Object componentLock = new Object();

    private ContextWrapper componentContext;

    /**
     * Holds the flag read in initContext; when it is true, a detached fragment still returns its
     * cached wrapper.
     */
    private boolean contextCheckRequired;

    /**
     * Lets inject run its body once, even though both onAttach overloads call it.
     */
    private boolean injected = false;

    private void initContext() {
        if (componentContext == null) {
            // Calls super.getContext directly; the overridden getContext would call back into this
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
            // The second null check inside the lock keeps two racing threads from both creating a
            // manager.
            synchronized (componentLock) {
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
            injected = true;
            // Needs the component to implement ChatUserListFragment_GeneratedInjector and this
            // object to be a ChatUserListFragment, or a ClassCastException is thrown.
            ChatUserListFragment_GeneratedInjector generatedInjector = ((ChatUserListFragment_GeneratedInjector) generatedComponent());
            ChatUserListFragment mLiveRoomsFragment = (ChatUserListFragment) UnsafeCasts.unsafeCast(this);
            generatedInjector.visit(mLiveRoomsFragment);
        }
    }

    @Override
    public Context getContext() {
        // Returns null when no host context is present and the fix flag is enabled; otherwise the
        // wrapper is built if needed and returned.
        if (super.getContext() == null && !contextCheckRequired) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory is built over the superclass's default factory.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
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
        // The cloned inflater carries a wrapper around its own context bound to this fragment.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // An existing wrapper whose activity differs from the new one means the instance was
        // reused across activities, and the check fails with this message.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
