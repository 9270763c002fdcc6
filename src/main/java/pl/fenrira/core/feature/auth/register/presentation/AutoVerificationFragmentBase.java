/*
 * Gives AutoVerificationFragment its own Hilt component. The component manager is built on first
 * use, and getContext and onGetLayoutInflater return contexts wrapped around this fragment so
 * dependency lookups go through that component. Both onAttach overloads build the context wrapper
 * and then inject members, and the default view model factory is Hilt's fragment factory layered
 * over the inherited one.
 */
package pl.fenrira.core.feature.auth.register.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.profile.TypedBaseFragment;
import app.register.VerificationUiState;
import app.register.VerificationFragmentMembersInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AutoVerificationFragmentBase extends  TypedBaseFragment<VerificationUiState, RegisterEvent> implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Read from FragmentGetContextFix when the wrapper is first built. When true, getContext keeps
   * returning that wrapper after the base context has become null.
   */
  private boolean lock;

  private volatile FragmentComponentManager componentManager;

  private final Object lockObject = new Object();

  /**
   * Once-only guard for injectIfNeeded, which both onAttach overloads call.
   */
  private boolean injected = false;

  AutoVerificationFragmentBase(int layout) {
    super(layout);
  }

  /**
   * Builds the wrapper only on the first call, so the context captured at the first attach is kept
   * from then on.
   */
  private void ensureContextInitialized() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      lock = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking: the volatile read skips the lock once the manager exists, and the
   * recheck inside the lock stops two threads from creating two managers.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (lockObject) {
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
      // The flag is set before injecting, so a nested call during injection does nothing. The cast
      // assumes this instance is an AutoVerificationFragment.
      injected = true;
      ((VerificationFragmentMembersInjector) this.generatedComponent()).inject((AutoVerificationFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, the base context is null and the flag is still false, so the result is null.
    // A null base with the flag true can only occur once the wrapper exists, so creation never
    // sees a null context.
    if (super.getContext() == null && !lock) {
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
    ContextWrapper wrappedContext = this.contextWrapper;
    // A later attach must reach the same activity instance the existing wrapper was built from.
    // The first attach always passes because the wrapper is still null.
    Preconditions.checkState(wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextInitialized();
    injectIfNeeded();
  }
}
