/*
 * Gives RegisterSSOFragment its own Hilt component. It creates the component manager lazily, wraps
 * the fragment's context and layout inflater around that component, and injects members the first
 * time either onAttach overload runs. getDefaultViewModelProviderFactory returns Hilt's fragment
 * factory wrapped around the inherited Fragment factory.
 */
package pl.fenrira.core.feature.auth.register.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.register.SsoFragmentMembersInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class RegisterSsoFragmentBase extends  Fragment implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Set together with the wrapper from FragmentGetContextFix. When true, a null base context no
   * longer makes getContext return null.
   */
  private boolean injected;

  private volatile FragmentComponentManager componentManager;

  private final Object lock = new Object();

  /**
   * Once-only guard for inject, flipped before the injector runs.
   */
  private boolean injectedFlag = false;

  RegisterSsoFragmentBase(int layout) {
    super(layout);
  }

  /**
   * Runs its body once. Later calls leave both the wrapper and the flag as they were first set.
   */
  private void ensureContextInitialized() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking: the volatile field makes a manager built under the lock visible to
   * readers that skip it.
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
      // The component is cast to SsoFragmentMembersInjector and this instance to
      // RegisterSSOFragment, so the concrete subclass must be that type.
      injectedFlag = true;
      ((SsoFragmentMembersInjector) this.generatedComponent()).inject((RegisterSSOFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // The wrapper is built only when the base context is non-null. With the flag true and the base
    // null, the earlier wrapper already exists and is returned.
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
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = this.contextWrapper;
    // A reattach to a different activity than the one behind the cached wrapper fails here,
    // because that wrapper would point at the old activity.
    Preconditions.checkState(wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextInitialized();
    inject();
  }
}
