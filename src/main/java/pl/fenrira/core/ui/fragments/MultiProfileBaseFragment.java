/*
 * Wraps the fragment's context and triggers a one-time callback on attach, overriding the parent's
 * injectOnce. The first non-null base context is wrapped once and reused by getContext, while the
 * inflater gets a fresh wrapper. injectOnce casts this instance to GeneratedComponentManager and
 * passes it, as a MultiProfileFragment, to the component's onMultiProfileSelected. Both onAttach
 * overloads run super, then initContext, then injectOnce, and the flag stops a second callback.
 */
package pl.fenrira.core.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.profile.MultiProfileCallback;
import app.profile.ProposalFragment;

/**
 * Base class for adding functionality to a Fragment. Other classes can extend this to add
 * additional functionality.
 */
public abstract class MultiProfileBaseFragment extends ProposalFragment
{

    // Boolean flag to check whether the fragment's component has been injected.
    private boolean injected = false;

    /**
     * Built once from the first non-null base context and reused afterwards.
     */
    private ContextWrapper baseContext;

    private boolean contextInjected;

    /**
     * Builds the wrapper only while none exists, so later calls keep the first one.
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
     * Performs the dependency injection operation.
     */
    @Override
    protected void injectOnce()
    {
        // Both onAttach overloads call this, so the flag limits the callback to one per instance.
        if (!injected)
        {
            injected = true;

            ((MultiProfileCallback) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).onMultiProfileSelected((MultiProfileFragment) UnsafeCasts.unsafeCast(this));
        }
    }



    @Override
    public Context getContext()
    {
        // While detached, returns null unless the flag captured in initContext is set. Otherwise
        // it returns the cached wrapper.
        if (super.getContext() == null && !contextInjected)
        {
            return null;
        }
        initContext();
        return baseContext;
    }



    @Override
    public void onAttach(Context context)
    {
        // super.onAttach must run first so the base context exists before the wrapper is built.
        super.onAttach(context);
        initContext();
        injectOnce();
    }



    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
    {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a wrapper so inflated views see this fragment's wrapped
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        // Once a wrapper is cached, the attaching activity must match the one behind it, or the
        // check fails.
        Preconditions.checkState(
                wrapper == null
                        || FragmentComponentManager.findActivity(wrapper)
                        == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

                    }
