/*
 * Fragment base over BaseLiveFragment that wraps the host context and injects dependencies when
 * the fragment attaches. A FragmentComponentManager is created lazily, once per instance, and
 * supplies the component. inject casts that component to FragmentInjector and passes this instance
 * in as a BroadcastFragment, guarded so it runs at most once. Both onAttach overloads build the
 * context wrapper before injecting, and getContext and onGetLayoutInflater hand out wrapped
 * contexts so lookups and inflated views see this fragment's component.
 */
package app.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import app.feature.WebcamRoomViewModel;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ActivityScopedBase<B extends ViewDataBinding, VM extends WebcamRoomViewModel> extends BaseLiveFragment<B, VM> implements GeneratedComponentManager {
    /**
     * Created on the first ensureContextWrapper call and never reset here, so later attaches reuse
     * the same wrapper.
     */
    private ContextWrapper contextWrapper;
    /**
     * Read at the same moment as the wrapper; it stays false until then, so getContext returns
     * null before the first attach.
     */
    private boolean disableGetContext;

    /**
     * Volatile so that a manager published by one thread is seen fully constructed by threads that
     * read it outside the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private, so only classes in app.profile can extend this base; the resource id is
     * passed straight up to the superclass.
     */
    ActivityScopedBase (int resource) {
        super(resource);
    }

    /**
     * Idempotent: both fields are set together only while contextWrapper is null, so the first
     * attached context decides the wrapper.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the field is set, and the
     * locked recheck stops two racing threads from both calling createComponentManager.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The flag is set before the call, so whichever onAttach overload runs second skips injection;
     * this instance must be a BroadcastFragment for the call to succeed.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent())
                    .inject(UnsafeCasts.<BroadcastFragment>unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Not attached yet: report no context unless the get-context fix is disabled.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        // Example: once attached, super.getContext() is non-null and the wrapper is returned;
        // after detach this returns null unless the flag read earlier is true, in which case the
        // retained wrapper is returned.
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Combines Hilt's view-model lookup with the superclass factory as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context onAttach) {
        super.onAttach(onAttach);
        // Placed after super so that super.getContext() is the newly attached context when the
        // wrapper is built.
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater into a wrapped context lets inflated views reach this fragment's
        // component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    // Rejects re-attaching to a different activity than the wrapped one.
    @Override
    public void onAttach(Activity onAttach) {
        super.onAttach(onAttach);

        // A first attach passes because the wrapper is still null; a later attach must find the
        // same activity inside the existing wrapper, or checkState throws IllegalStateException.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == onAttach,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        ensureContextWrapper();
        inject();
    }
}
