/*
 * Abstract BaseLayoutFragment base, built with a content layout id, that lazily creates one
 * FragmentComponentManager per instance and wraps the host context and layout inflater with this
 * fragment. On first attach it casts the component to GiftSelectionListener and passes itself,
 * cast to PhotoUploadErrorDialog, to onGiftSelected. Both onAttach overloads build the wrapper
 * before calling inject(). The Activity overload first checks that any existing wrapper belongs to
 * the same activity. Subclass instances must be PhotoUploadErrorDialog, or that cast throws.
 */
package app.solnotix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class HiltLayoutFragmentBase extends BaseLayoutFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Forwards the layout resource id to BaseLayoutFragment; package-private, so only classes in
   * this package can extend it.
   */
  HiltLayoutFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Lazily created by componentManager(); volatile so the unlocked null check sees a fully built
   * manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Context wrapper built once and kept; getContext returns it and onAttach(Activity) compares its
   * activity.
   */
  private ContextWrapper baseContext;

  /**
   * FragmentGetContextFix flag captured with the wrapper; when true, getContext keeps returning
   * the wrapper after detaching.
   */
  private boolean injected;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking: one manager even under concurrent first calls; no locking once it
   * exists.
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
   * Overridable creation hook, called at most once, under componentLock.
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
    // Detached and flag false: returns null instead of a wrapper around a context the fragment no
    // longer has.
    if (super.getContext() == null && !injected) {
      return null;
    }

    injectContextIfNeeded();
    return baseContext;
  }

  /**
   * Never cleared, so re-attaching the same instance does not call onGiftSelected again.
   */
  private boolean injectedFlag = false;

  // Both onAttach overloads call this; members are injected only once.
  protected void inject() {
    if (!injectedFlag) {
      injectedFlag = true;
      ((GiftSelectionListener) generatedComponent()).onGiftSelected((PhotoUploadErrorDialog) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Superclass attach runs first so super.getContext() is non-null when the wrapper is built.
    super.onAttach(context);
    injectContextIfNeeded();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedContext = baseContext;
    // An existing wrapper must belong to the activity now attaching; re-attaching to a different
    // activity fails here.
    dagger.hilt.internal.Preconditions.checkState(
            wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                    + " should not be retained.");

    injectContextIfNeeded();
    inject();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Puts Hilt's fragment factory in front of the default factory, falling back to it for
    // ViewModels the component does not provide.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater lp = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a wrapper of it and this fragment so views inflated for the layout
    // receive that context.
    return lp.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(lp, this));
  }
}
