/*
 * Injects a fragment's dependencies and wraps its context through a Hilt component manager. The
 * manager is created lazily under double-checked locking. The first non-null host context is
 * wrapped once and reused by getContext and by the layout inflater. On either onAttach overload
 * the order is super call, then initContext, then inject. The injected flag makes the cast to
 * LoginInjector and the inject call run only once per instance. The Activity overload also fails
 * if a later attach targets a different activity than the cached wrapper.
 */
package pl.fenrira.core.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.profile.BaseWidget;
import app.profile.LoginInjector;

/**
 * Base class for adding functionality to a Fragment. Other classes can extend this to add
 * additional functionality.
 */
public abstract class BaseHiltFragment extends BaseWidget implements GeneratedComponentManager
{

            // Lazily created instance of the component manager.
        private volatile FragmentComponentManager componentManager;

        // Lock used to guard the componentManager.
        private final Object lock = new Object();

        // Boolean flag to check whether the fragment's component has been injected.
        private boolean injected = false;

    /**
     * Wrapper around the first non-null base context. Once set it is never rebuilt, so later
     * attaches reuse it.
     */
    private ContextWrapper baseContext;

    /**
     * Copied from the FragmentGetContextFix flag when the wrapper is built. When true, getContext
     * keeps returning the wrapper even after the base context has become null.
     */
    private boolean contextInjected;

    /** Base constructor for adding additional functionality. */
    BaseHiltFragment(int layoutId)
    {
        super(layoutId);
    }

    /**
     * Builds the wrapper only while none exists. Callers run it after super.onAttach so that
     * super.getContext() already holds the host context.
     */
    private void initContext()
    {
        if (baseContext == null)
        {
            baseContext =
                    FragmentComponentManager.createContextWrapper(
                            /*base=*/ super.getContext(), /*fragment=*/ this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Retrieves the lifecycle component manager for this fragment.
     */
    public final FragmentComponentManager getComponentManager()
    {
        // Double-checked locking. The volatile read skips the lock once the manager exists, and
        // the second null check inside the lock stops two threads from each creating one.
        if (componentManager == null)
        {
            synchronized (lock)
            {
                if (componentManager == null)
                {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Factory hook. getComponentManager calls it at most once per instance.
     */
    protected FragmentComponentManager createComponentManager()
    {
        return new FragmentComponentManager(this);
    }

    /**
     * Performs the dependency injection operation.
     */
    protected void inject()
    {
        // Both onAttach overloads call this, so the flag stops the component from injecting the
        // same instance twice.
        if (!injected)
        {
            injected = true;

            ((LoginInjector) generatedComponent()).inject((LoginFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * The first call here builds the component manager if getComponentManager has not yet been
     * called.
     */
    @Override
    public final Object generatedComponent()
    {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext()
    {
        // While detached, returns null unless the flag captured in initContext is set. Otherwise
        // it returns the cached wrapper, building it on first use.
        if (super.getContext() == null && !contextInjected)
        {
            return null;
        }
        initContext();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        // Wraps the fragment's default factory so view models can be created through the
        // component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context)
    {
        // The super call must come first so the base context exists before the wrapper is built
        // and injection runs.
        super.onAttach(context);
        initContext();
        inject();
    }



    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this clone get a context wrapped for this fragment rather than
        // the plain host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        // With no cached wrapper, any activity passes. Otherwise the activity found behind the
        // wrapper must be the one now attaching, or the check fails with the given message.
        Preconditions.checkState(
                wrapper == null
                        || FragmentComponentManager.findActivity(wrapper)
                        == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

                    }
