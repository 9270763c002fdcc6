/*
 * Base dialog fragment that wires a fragment into Hilt. It lazily creates one
 * FragmentComponentManager and wraps the host context with it. Both onAttach overloads create the
 * wrapper if needed and then run field injection once, through the generated BanDialogFragment
 * injector. getContext and the layout inflater both hand out the Hilt-wrapped context instead of
 * the plain one.
 */
package app.solnotix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class HiltGiftFragment extends BaseDialogFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    // ContextWrapper created by the component manager

    private ContextWrapper componentContext;



    /**
     * Read from Hilt's getContext fix flag when the wrapper is made; when true, getContext keeps
     * returning the wrapper even after the host context is gone.
     */
    private boolean contextChecked;



    /**
     * Volatile so the unlocked first check in componentManager sees a fully built manager
     * published by another thread.
     */
    private volatile FragmentComponentManager componentManager;



    /**
     * Lock used only to build the component manager.
     */
    private final Object componentLock = new Object();



    // Boolean flag used to ensure we call inject() exactly once.

    private boolean injected = false;



    /**

     * Injects this Fragment if not already injected.

     */

    protected void inject() {

        // Both onAttach overloads call inject, and this flag keeps the second call from injecting
        // the fields again.
        if (!injected) {

            // Set before the injector runs, so a failing injection is not retried on a later
            // attach.
            injected = true;

            ((BanDialogFragmentInjector) generatedComponent()).injectBanDialogFragment((BanDialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));

        }

    }



    @Override

    public final Object generatedComponent() {

        return componentManager().generatedComponent();

    }



    private void injectContextIfNeeded() {

        if (componentContext == null) {

            // The wrapper is built once from the first attached context and reused afterwards.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());


        }

    }



    // Override to allow inflating LayoutInflater with a Hilt injected Context

    @Override

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context wrapped by the component manager, so anything they resolve
        // comes from this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));


    }



    @Override

    public Context getContext() {

        // With no host context and the fix flag off, it returns null like a plain detached
        // fragment instead of building a wrapper from a null context.
        if (super.getContext() == null && !contextChecked) {

            return null;

        }

        injectContextIfNeeded();


        return componentContext;

    }



    @Override

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        // Wraps the default factory so ViewModels requested without an explicit factory can come
        // from Hilt.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this, super.getDefaultViewModelProviderFactory());


    }



    // Lazily creates the component manager using double-checked locking.
    public final FragmentComponentManager componentManager() {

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
     * Called at most once, under componentLock, from componentManager.
     */
    protected FragmentComponentManager createComponentManager() {

        return new FragmentComponentManager(this);


    }



    @Override

    public void onAttach(Context context) {

        // The superclass must run first so super.getContext() is set before the wrapper is built
        // from it.
        super.onAttach(context);

        // no-op if the context wrapper was already created

        injectContextIfNeeded();

        // inject if it hasn't been
        inject();


    }



    @Override

    public void onAttach(Activity activity) {

        super.onAttach(activity);

        ContextWrapper wrapper = componentContext;
        // If a wrapper already exists, it must belong to this same activity; attaching to a
        // different activity fails this check.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");


        injectContextIfNeeded();

        inject();


    }

}
