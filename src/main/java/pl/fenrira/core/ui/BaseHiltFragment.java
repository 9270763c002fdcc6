/*
 * Wires a dialog fragment into Hilt. Either onAttach overload builds a context wrapper around the
 * host context and injects once, through the component cast to ExchangeStarInjector. getContext
 * and onGetLayoutInflater hand out wrapped contexts, so that lookups and inflated views go through
 * the fragment's component. A lazily built FragmentComponentManager supplies the component and the
 * view model factory. The Activity overload also checks that a second attach does not switch to a
 * different activity.
 */
package pl.fenrira.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.solnotix.BaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class BaseHiltFragment
        extends BaseDialogFragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Built once from the base context; later calls to initContextWrapper reuse it.
     */
    private ContextWrapper contextWrapper;
    /**
     * Holds whether Hilt's FragmentGetContextFix is disabled; when true, getContext keeps
     * returning the wrapper after the base context is gone.
     */
    private boolean injected;
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();
    private boolean injectStarted = false;

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Calls super.getContext() so that this does not recurse into the overridden
            // getContext.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.injected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking makes createComponentManager run at most once per fragment.
        if (this.componentManager == null) {
            synchronized (this.lock) {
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

    protected void injectOnce() {
        // Both onAttach overloads call this, so the flag turns the second call into a no-op.
        if (!injectStarted) {
            injectStarted = true;
            ((ExchangeStarInjector) generatedComponent())
                    .inject((ExchangeStarFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public Context getContext() {
        // After detach, super.getContext() is null: with the flag false this returns null, and
        // with it true it falls through to the cached wrapper.
        if (super.getContext() == null && !this.injected) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned onto a wrapper so that views inflated for this fragment can reach
        // its component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        // sameActivity turns false only when a wrapper already exists and belongs to an activity
        // other than the one passed, so a first attach always passes.
        if (!(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity)) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }
}
