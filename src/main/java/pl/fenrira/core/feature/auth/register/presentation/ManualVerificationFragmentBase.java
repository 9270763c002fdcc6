/*
 * Gives ManualVerificationFragment a per-fragment Hilt component. The component manager is created
 * on first use, and getContext and onGetLayoutInflater return contexts wrapped so lookups go
 * through that component. Both onAttach overloads build the wrapper and then inject members once,
 * and the default view model factory is Hilt's fragment factory layered over the one Fragment
 * provides.
 */
package pl.fenrira.core.feature.auth.register.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.register.ManualVerificationFragmentMembersInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ManualVerificationFragmentBase extends  Fragment implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Holds the FragmentGetContextFix result captured when the wrapper is built. getContext returns
   * null for a null base context only while this is false.
   */
  private boolean injected;

  private volatile FragmentComponentManager componentManager;

  private final Object lock = new Object();

  /**
   * Records whether inject has run. It is set to true before the injector call and never cleared,
   * so a second onAttach does not inject again.
   */
  private boolean injectedFlag = false;

  /**
   * Package-private constructor: only classes in this package can extend it, and the layout id
   * goes to Fragment.
   */
  ManualVerificationFragmentBase(int layout) {
    super(layout);
  }

  private void ensureContextInitialized() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Lazy creation guarded by a lock and a volatile field, so concurrent first calls share one
   * manager and later calls skip the lock.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (lock) {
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

  protected void inject() {
    if (!injectedFlag) {
      injectedFlag = true;
      ((ManualVerificationFragmentMembersInjector) this.generatedComponent()).inject((ManualVerificationFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Example: with no host yet, the base context is null and the flag is false, giving null. Once
    // attached, the first call builds and caches the wrapper.
    if (super.getContext() == null && !injected) {
      return null;
    }
    ensureContextInitialized();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextInitialized();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone's context wraps the inflater, so views inflated for this fragment resolve
    // dependencies through its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = this.contextWrapper;
    // Passes on the first attach, when no wrapper exists. On a reattach, the wrapper's activity
    // must be the identical instance, or the check fails.
    Preconditions.checkState(wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextInitialized();
    inject();
  }
}
