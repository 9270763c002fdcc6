/*
 * A plain androidx Fragment base for Hilt injection. A lazily created FragmentComponentManager
 * supplies the generated component, and on attach it is cast to UserPlaceFragmentInjector to call
 * injectUserPlace once. After attach, getContext and the cloned layout inflater expose contexts
 * wrapped around this fragment. ViewModels are created through Hilt's fragment factory, which is
 * given the default factory as its delegate.
 */
package pl.fenrira.core.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.profile.UserPlaceFragmentInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltUserPlaceFragment extends Fragment implements GeneratedComponentManager {

  /**
   * Created once from super.getContext(); later calls reuse it even if the base context changes.
   */
  private ContextWrapper contextWrapper;
  /**
   * Read together with the wrapper; while true, getContext returns the wrapper even when no base
   * context is attached.
   */
  private boolean wrapperEnabled;
  /**
   * volatile, so the unlocked read in getComponentManager sees either null or a fully constructed
   * manager.
   */
  private volatile FragmentComponentManager componentManager;
  /**
   * Private lock object, so outside code cannot contend on it.
   */
  private final Object componentLock = new Object();
  private boolean injected = false;

  /**
   * Package-private constructor; the layout id is passed to Fragment's layout constructor.
   */
  HiltUserPlaceFragment(int contentLayoutId) {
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
    // The manager is created lazily here if no earlier call did so.
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the fast path avoids the lock once set, and the inner check keeps
    // creation to one manager.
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
   * Subclasses may override this to supply another manager; it runs at most once per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectMembers() {
    // Both onAttach overloads call this, and the flag keeps injection to the first call.
    if (!injected) {
      injected = true;
      ((UserPlaceFragmentInjector) generatedComponent())
          .injectUserPlace((UserPlaceFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // With no attached base context and the flag false, callers get null rather than a wrapper.
    if (super.getContext() == null && !wrapperEnabled) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed as the delegate for Hilt's fragment factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    // Wrapper and injection come after super.onAttach, which makes the base context available.
    super.onAttach(context);
    initContextWrapper();
    injectMembers();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a wrapper, so inflated views resolve dependencies through this
    // fragment.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Throws if a wrapper from an earlier attach points to a different activity than the one now
    // attaching.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    initContextWrapper();
    injectMembers();
  }
}
