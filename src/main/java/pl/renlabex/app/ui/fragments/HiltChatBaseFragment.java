/*
 * Gives a BaseFragment subclass Hilt field injection, wired by hand. On attach, initContext wraps
 * the host context in a wrapper tied to this fragment, then inject runs once: it casts the lazily
 * built component to ChatFragment_GeneratedInjector and passes this instance, as a ChatFragment,
 * to visit. getContext and onGetLayoutInflater hand out wrapped contexts so callers and inflated
 * views reach the fragment's component, and view model creation goes through Hilt's fragment
 * factory. The component manager is created on first use under a lock, while the wrapper and
 * injected flag stay cached for the instance's life.
 */
package pl.renlabex.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

abstract class HiltChatBaseFragment extends BaseFragment implements GeneratedComponentManager {

    /**
     * Volatile so that the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Built once by initContext and returned by getContext from then on.
     */
    private ContextWrapper componentContext;

    /**
     * Holds the fix flag; when true, getContext returns the cached wrapper even after the host
     * context is gone.
     */
    private boolean contextCheckRequired;

    /**
     * Either onAttach overload may call inject; this flag stops the injector from running a second
     * time.
     */
    private boolean injected = false;

    private void initContext() {
        if (componentContext == null) {
            // Reads super.getContext, because this.getContext would re-enter initContext through
            // the override below.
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
        // The unlocked read serves later calls, and the second check inside the lock stops two
        // threads from each creating a manager.
        if (componentManager == null) {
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
            // Set before visiting, so a visit that throws is not attempted again by a later
            // attach.
            injected = true;
            // Both casts require the component to implement ChatFragment_GeneratedInjector and the
            // runtime object to be a ChatFragment; otherwise a ClassCastException is thrown.
            ChatFragment_GeneratedInjector generatedInjector = ((ChatFragment_GeneratedInjector) generatedComponent());
            ChatFragment mChatFragment = (ChatFragment) UnsafeCasts.unsafeCast(this);
            generatedInjector.visit(mChatFragment);
        }
    }

    @Override
    public Context getContext() {
        // With no host context this returns null, unless the fix flag is disabled, in which case
        // it falls through to the cached wrapper.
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
        // Views inflated through the clone get a context wrapped around this fragment, so they can
        // reach its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Fails when a wrapper already exists and its activity is not the one now attaching, which
        // happens when the instance is reused across activities.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
