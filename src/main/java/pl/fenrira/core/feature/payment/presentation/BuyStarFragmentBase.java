/*
 * Connects BuyStarFragment to Hilt. On attach it wraps the host context for this fragment and
 * passes the fragment to injectBuyStarFragment on the component from a lazily built
 * FragmentComponentManager, once per instance. getContext and onGetLayoutInflater return wrapped
 * contexts, and the view-model factory is passed through DefaultViewModelFactories. The two
 * onAttach overloads run the same steps, and the componentContext null check and the injected flag
 * make them idempotent.
 */
package pl.fenrira.core.feature.payment.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import payment.BuyStarFragmentInjector;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BuyStarFragmentBase extends Fragment implements GeneratedComponentManager {
  /**
   * Kept from the first attach onward and never cleared, so getContext can still return it after
   * detach.
   */
  private ContextWrapper componentContext;

  /**
   * Holds the FragmentGetContextFix flag, read when the wrapper is built, and is false before
   * that.
   */
  private boolean contextCheckResult;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  BuyStarFragmentBase(int layoutId) {
    super(layoutId);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextCheckResult = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // The volatile read outside the lock is the fast path, and the second null check inside
    // componentLock lets only one thread create the manager.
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

  protected void injectIfNeeded() {
    if (!injected) {
      // The fragment is marked before injecting, so repeated attach callbacks skip injection and a
      // failed injection is not retried.
      injected = true;
      ((BuyStarFragmentInjector) generatedComponent()).injectBuyStarFragment((BuyStarFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Override getContext and getLayoutInflater to provide dependencies.
  @Override
  public Context getContext() {
    // Before the first attach this is always null. After detach the old wrapper comes back only if
    // the flag read at attach was true.
    if (super.getContext() == null && !contextCheckResult) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;

    // A wrapper from an earlier attach must belong to this same activity, so the instance cannot
    // move to a new host.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initComponentContext();
    injectIfNeeded();
  }
}
