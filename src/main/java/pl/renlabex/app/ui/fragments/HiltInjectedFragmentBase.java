/*
 * Adds manually wired Hilt injection to an AndroidX Fragment; at runtime the instance must be a
 * NoViewProfileFragment. When attached, it wraps the host context in a wrapper bound to this
 * fragment and then runs inject, which casts the lazily created component to
 * ArchiveFragment_GeneratedInjector and visits this instance once. getContext and
 * onGetLayoutInflater return wrapped contexts, so callers and views can reach the fragment's
 * component, and view models are created through Hilt's fragment factory. The manager, wrapper and
 * injected flag live as long as the instance.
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

public abstract class HiltInjectedFragmentBase extends Fragment
        implements GeneratedComponentManager {
    /**
     * Volatile, so threads that skip the lock in getComponentManager still see a fully constructed
     * manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Created on the first initContext call and never replaced afterwards.
     */
    private ContextWrapper componentContext;

    /**
     * When true, getContext keeps returning the wrapper after the host context becomes null.
     */
    private boolean contextCheckRequired;

    /**
     * Both onAttach overloads call inject, and this flag limits injection to a single run.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses declared in this package can call it.
     */
    HiltInjectedFragmentBase() {
        super();
    }

    private void initContext() {
        if (componentContext == null) {
            // Reads super.getContext, since the overriding getContext would recurse into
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

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecking inside the lock means that when two threads race, only one manager is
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
            injected = true;
            // Throws ClassCastException unless the component implements
            // ArchiveFragment_GeneratedInjector and this object is a NoViewProfileFragment.
            ArchiveFragment_GeneratedInjector generatedInjector = ((ArchiveFragment_GeneratedInjector) generatedComponent());
            generatedInjector.visit((NoViewProfileFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // A null host context yields null unless the fix flag is disabled, in which case the
        // cached wrapper is returned.
        if (super.getContext() == null && !contextCheckRequired) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a context bound to this fragment, so inflated views can
        // reach its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Fails when a wrapper exists whose activity differs from the one now attaching, which
        // means the instance was reused across activities.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
