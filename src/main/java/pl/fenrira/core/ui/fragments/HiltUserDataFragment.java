/*
 * A HandlerFragment base that Hilt injects. It owns a lazily created FragmentComponentManager and
 * exposes its generated component. On attach it wraps the host context, then injects members once
 * through UserDataFragmentInjector. getContext and onGetLayoutInflater return contexts wrapped
 * around this fragment, and the default ViewModel factory is passed through Hilt's fragment
 * factory. Each attach runs in the same order: superclass, then wrapper, then injection.
 */
package pl.fenrira.core.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import pl.fenrira.core.utils.interfaces.HandlerFragment;
import app.profile.UserDataFragmentInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltUserDataFragment extends HandlerFragment
    implements GeneratedComponentManager {

  /**
   * Built from the base context on first need and reused afterwards; the Activity overload of
   * onAttach compares its activity with the one attaching.
   */
  private ContextWrapper contextWrapper;
  /**
   * While true, getContext keeps returning the wrapper after the base context becomes null.
   */
  private boolean wrapperEnabled;
  /**
   * volatile, so the double-checked lock in getComponentManager publishes a fully built manager to
   * other threads.
   */
  private volatile FragmentComponentManager componentManager;
  /**
   * Used only to guard creation of the component manager.
   */
  private final Object componentLock = new Object();
  private boolean injected = false;

  /**
   * Package-private constructor, so only classes in this package can subclass it; the layout id
   * goes straight to HandlerFragment.
   */
  HiltUserDataFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      wrapperEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    // Creates the manager on first use, then asks it for the component.
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    // The first, unlocked read skips locking once the manager is set. The second read, inside the
    // lock, stops two racing threads from each creating one.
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
   * Overridable factory; getComponentManager calls it at most once per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectMembers() {
    if (!injected) {
      // Set before injecting, so a second attach callback skips injection.
      injected = true;
      ((UserDataFragmentInjector) generatedComponent())
          .injectUserDataFragment((UserDataFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Before attach there is no base context; unless the flag is true, this returns null instead
    // of building a wrapper.
    if (super.getContext() == null && !wrapperEnabled) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory receives the superclass factory as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    // Superclass first, so the wrapper is built from a live base context before members are
    // injected.
    super.onAttach(context);
    initContextWrapper();
    injectMembers();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone get a context that resolves to this fragment's component.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // A fragment whose wrapper already exists may only reattach to the activity inside that
    // wrapper; otherwise checkState throws.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    initContextWrapper();
    injectMembers();
  }
}
