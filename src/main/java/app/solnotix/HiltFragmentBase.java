/*
 * Abstract BaseDialogFragment base that lazily creates one FragmentComponentManager per instance
 * and wraps the host context and layout inflater with this fragment. On first attach it casts the
 * component to OnPhotoPickedListener and passes itself, cast to Menu3DialogFragment, to
 * onPhotoPicked. Both onAttach overloads build the context wrapper before calling inject(). The
 * Activity overload first checks that any existing wrapper belongs to that same activity. Subclass
 * instances must be Menu3DialogFragment, or that cast throws.
 */
package app.solnotix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class HiltFragmentBase extends BaseDialogFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Created lazily by componentManager(); volatile so the unlocked first check sees a fully built
   * manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Wrapper built once by injectContextIfNeeded; getContext returns it instead of the host
   * context, and onAttach(Activity) checks its activity.
   */
  private ContextWrapper baseContext;

  /**
   * FragmentGetContextFix flag captured with the wrapper; when true, getContext still returns the
   * wrapper after detaching.
   */
  private boolean injected;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking ensures one manager even if several threads ask first; after creation
   * no lock is taken.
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
   * Overridable creation hook, invoked at most once while holding componentLock.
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
    // With no host context and the flag false, returns null rather than a wrapper of a context the
    // fragment no longer has.
    if (super.getContext() == null && !injected) {
      return null;
    }

    injectContextIfNeeded();
    return baseContext;
  }

  /**
   * Set once and never cleared, so re-attaching this instance does not call onPhotoPicked again.
   */
  private boolean injectedFlag = false;

  // Both onAttach overloads call this; members are injected only once.
  protected void inject() {
    if (!injectedFlag) {
      injectedFlag = true;
      ((OnPhotoPickedListener) generatedComponent()).onPhotoPicked((Menu3DialogFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // The superclass attach must happen first so super.getContext() is available for wrapping.
    super.onAttach(context);
    injectContextIfNeeded();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedContext = baseContext;
    // An existing wrapper must point at the activity now attaching; an instance re-attached to
    // another activity fails with the message below.
    dagger.hilt.internal.Preconditions.checkState(
            wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                    + " should not be retained.");

    injectContextIfNeeded();
    inject();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory in Hilt's fragment factory, which serves component-provided
    // ViewModels and defers the rest.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater lp = super.onGetLayoutInflater(savedInstanceState);
    // Returns a clone of the inflater bound to a wrapper of it and this fragment, so inflated
    // views get that context.
    return lp.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(lp, this));
  }
}
