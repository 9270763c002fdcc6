/*
 * Adds Hilt field injection to a fragment. When the fragment attaches, it wraps the host context
 * and asks the fragment component to inject the fields of UserVoteFragment. The component manager
 * is built lazily, once, under a lock, and generatedComponent reads from it. getContext and the
 * layout inflater both hand out the wrapped context. The default ViewModel factory is routed
 * through the same component.
 */
package pl.renlabex.app.feature.user_vote.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import uservote.UserVoteFragmentInjector;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltUserVoteFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked creation in componentManager hands other threads a fully
     * built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    private final Object componentLock = new Object();
    /**
     * Set before the injector runs, so a second onAttach call returns early and never injects
     * again.
     */
    private boolean injected = false;
    private boolean hasParentContext = false;

    HiltUserVoteFragment(int i) {
        super(i);
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once, together with the wrapper. getContext uses it to decide whether to return
            // the wrapper while the fragment has no host context.
            this.hasParentContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // The second null check, made under the lock, stops two threads that both passed
                // the first check from each creating a manager.
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Runs the generated member injection only once.
    protected void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((UserVoteFragmentInjector) generatedComponent()).inject((UserVoteFragment) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, the base context is null, so null is returned unless the flag set in
        // ensureContextWrapper is true.
        if (super.getContext() == null && !this.hasParentContext) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the delegate for ViewModels that are not created
        // through Hilt.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater with a wrapped context lets views inflated for this fragment reach
        // the fragment component through their context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On first attach the wrapper is null and the check passes. A later attach to a different
        // activity fails here, rather than keeping a wrapper of the old activity.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }
}
