/*
 * Abstract BaseLayoutFragment base, built with a content layout id, that lazily creates one
 * FragmentComponentManager per instance and wraps the host context and layout inflater with this
 * fragment. On first attach it casts the component to GiftDeleteListener and passes itself, cast
 * to MutuallyProfileDialog, to onGiftDeleted. Both onAttach overloads build the wrapper before
 * calling inject(). The Activity overload first checks that any existing wrapper belongs to the
 * same activity. Subclass instances must be MutuallyProfileDialog, or the cast throws.
 */
package app.solnotix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class HiltLayoutFragmentBaseAlt extends BaseLayoutFragment
    implements GeneratedComponentManagerHolder {

  /**
   * Forwards the layout resource id to BaseLayoutFragment; package-private, so only same-package
   * classes can extend it.
   */
  HiltLayoutFragmentBaseAlt(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Created lazily by componentManager(); volatile so the first unlocked check sees a completely
   * built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Wrapper made once by injectContextIfNeeded; returned by getContext and checked against the
   * activity in onAttach(Activity).
   */
  private ContextWrapper baseContext;

  /**
   * FragmentGetContextFix flag read when the wrapper is made; when true, getContext keeps
   * returning the wrapper once detached.
   */
  private boolean injected;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking keeps the manager unique under concurrent first calls and lock-free
   * afterwards.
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
   * Overridable creation hook; componentManager() calls it at most once, while holding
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
    // With no host context and the flag false, reports no context rather than returning a stale
    // wrapper.
    if (super.getContext() == null && !injected) {
      return null;
    }

    injectContextIfNeeded();
    return baseContext;
  }

  /**
   * Stays true for the instance's life, so a re-attach does not call onGiftDeleted again.
   */
  private boolean injectedFlag = false;

  // Both onAttach overloads call this; members are injected only once.
  protected void inject() {
    if (!injectedFlag) {
      injectedFlag = true;
      ((GiftDeleteListener) generatedComponent()).onGiftDeleted((MutuallyProfileDialog) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach runs first so the host context exists before it is wrapped.
    super.onAttach(context);
    injectContextIfNeeded();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedContext = baseContext;
    // If a wrapper exists, its activity must equal the attaching one; an instance moved to another
    // activity fails with this message.
    dagger.hilt.internal.Preconditions.checkState(
            wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                    + " should not be retained.");

    injectContextIfNeeded();
    inject();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory with Hilt's fragment factory, which builds component-provided
    // ViewModels and defers the rest.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
            this,
            super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater lp = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater bound to a wrapper of it and this fragment, so views inflated here get
    // that context.
    return lp.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(lp, this));
  }
}
