/*
 * Abstract DialogFragment base that lazily creates one FragmentComponentManager per instance,
 * wraps the host context and layout inflater with this fragment, and on first attach casts itself
 * to RateUsDialog and passes itself to RateUsDialogInjector.inject. Both onAttach overloads build
 * the context wrapper and then call inject(). The Activity overload first checks that any existing
 * wrapper belongs to that same activity. Every subclass instance must be a RateUsDialog, otherwise
 * the cast in inject() throws.
 */
package app.solnotix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

abstract class HiltDialogFragmentBase extends androidx.fragment.app.DialogFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Created on first use by componentManager(); volatile so the unlocked null check there sees a
   * fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Built once by injectContextIfNeeded and kept afterwards; returned by getContext and compared
   * against the activity in onAttach(Activity).
   */
  private ContextWrapper baseContext;

  /**
   * Holds the FragmentGetContextFix flag read when the wrapper is built; when true, getContext
   * keeps returning the old wrapper after the host context is gone.
   */
  private boolean injected;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking: concurrent first callers still create exactly one manager, and later
   * calls skip the lock.
   */
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
   * Overridable factory for the manager; componentManager() calls it at most once, under
   * componentLock.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  private void injectContextIfNeeded() {
    if (baseContext == null) {
      // Wrap the host context once so that lookups resolve through this fragment's component.
      baseContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Detached (no host context) with the flag false: report no context instead of handing out a
    // stale wrapper.
    if (super.getContext() == null && !injected) {
      return null;
    }

    injectContextIfNeeded();
    return baseContext;
  }

  /**
   * Never reset, so a later re-attach of the same instance does not fill its fields again.
   */
  private boolean injectedFlag = false;

  // Both onAttach overloads call this; members are injected only once.
  protected void inject() {
    if (!injectedFlag) {
      injectedFlag = true;
      ((RateUsDialogInjector) generatedComponent()).inject((RateUsDialog) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach runs first so super.getContext() is non-null when the wrapper is built.
    super.onAttach(context);
    injectContextIfNeeded();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedContext = baseContext;
    // If a wrapper already exists, its activity must be the one now attaching; an instance
    // re-attached to a different activity fails here.
    dagger.hilt.internal.Preconditions.checkState(
            wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                    + " should not be retained.");

    injectContextIfNeeded();
    inject();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the default factory to Hilt's fragment factory, which builds ViewModels from the
    // component and falls back to the default.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater lp = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a context that wraps it together with this fragment, so views
    // inflated here receive that context.
    return lp.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(lp, this));
  }
}
