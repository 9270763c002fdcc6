package fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.DialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for {@link PhotoGalleryDialog}: wraps the context and injects the fragment when it is attached.
 */
public abstract class HiltFragment extends DialogFragment implements GeneratedComponentManager<Object> {
    // Lazily initialized component manager. Used to get the generated component.
    private volatile FragmentComponentManager componentManager;
    // A lock for the lazy creation of the componentManager.
    private final Object componentLock = new Object();
    // Whether the fragment has already been injected.
    private boolean injected = false;
    /**
     * Constructs a fragment.
     */
    HiltFragment(int contentViewResID) {
        super(contentViewResID);
    }

    /** Creates a component manager and injects the fragment */
    @Override
    public void onAttach(Context context) {
        // The context wrapper must exist before injection, since injection resolves dependencies
        // through it.
        super.onAttach(context);
        initComponentContext();

        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment must not be attached to a different activity
        ContextWrapper componentContext = this.componentContext;
        // A retained fragment reattached to a new activity would keep a wrapper bound to the old
        // one, so this fails fast.
        Preconditions.checkState(componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();

        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with the wrapped context lets views inflated here reach the
        // fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models created through it can receive injected
        // dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    private ContextWrapper componentContext;
    private boolean allowNullBaseContext;

    @Override
    public Context getContext() {
        // Without a base context, null is returned unless the flag read in initComponentContext allows wrapping anyway.
        if (super.getContext() == null && !allowNullBaseContext) {
            return null;
        }

        initComponentContext();
        return componentContext;
    }

    private void initComponentContext() {
        // The wrapper is built once per instance; later attaches reuse it, which the activity
        // check above guards.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            allowNullBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component manager for this fragment, creating it on first access.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking; the field is volatile so other threads never see a half-built
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager. Clients should instead call {@link #getComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects the fragment. Calling this more than once is a no-op.
     */
    protected void injectOnce() {
        // The flag is set before injecting, so a re-entrant attach during injection does not
        // inject twice.
        if (!injected) {
            injected = true;

            ((FragmentInjector) generatedComponent()).inject((PhotoGalleryDialog) UnsafeCasts.unsafeCast(this));
        }
    }
}
