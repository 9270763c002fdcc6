/*
 * Gives SelectFirstNameFragment a per-fragment Hilt component on top of RegisterBaseFragment. The
 * manager is built when first needed, and the context and layout inflater are wrapped so lookups
 * go through that component. Both onAttach overloads create the wrapper and then inject members a
 * single time, and view models get Hilt's factory layered over the inherited one.
 */
package pl.fenrira.core.feature.auth.register.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.register.FirstNameFragmentMembersInjector;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SelectFirstNameFragmentBase extends  RegisterBaseFragment implements GeneratedComponentManager<Object> {
  private volatile FragmentComponentManager componentManager;

  private ContextWrapper contextWrapper;

  private final Object lock = new Object();

  /**
   * Set from FragmentGetContextFix alongside the wrapper. It decides whether a null base context
   * makes getContext return null.
   */
  private boolean injected;

  /**
   * Once-only guard for inject, set before the injector runs and never reset.
   */
  private boolean injectedFlag = false;

  /**
   * Package-private constructor that passes the layout id to RegisterBaseFragment. Only classes in
   * this package can extend it.
   */
  SelectFirstNameFragmentBase(int layout) {
    super(layout);
  }

  private void ensureContextInitialized() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking: the unlocked volatile read is the fast path, and the recheck under the
   * lock prevents a second manager.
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
      // The cast requires this instance to be a SelectFirstNameFragment and the component to
      // implement FirstNameFragmentMembersInjector.
      injectedFlag = true;
      ((FirstNameFragmentMembersInjector) this.generatedComponent()).inject((SelectFirstNameFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Example: before attach, with the flag false, the result is null. If the flag is true, the
    // wrapper already exists, so nothing is built from a null base context.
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
    // On reattach, the cached wrapper must lead to the identical activity, or the check fails. A
    // first attach has no wrapper and passes.
    Preconditions.checkState(wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextInitialized();
    inject();
  }
}
