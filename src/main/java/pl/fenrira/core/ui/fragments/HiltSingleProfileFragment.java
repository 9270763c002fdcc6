/*
 * Connects a profile fragment to Hilt. On attach it wraps the host context so lookups go through
 * the fragment component, then injects members once per instance. getContext and the layout
 * inflater both hand out wrapped contexts, so callers and inflated views share one injection
 * scope. For injection, the fragment casts itself to GeneratedComponentManager and passes itself
 * to the generated component, cast to SingleProfileFragmentInjector.
 */
package pl.fenrira.core.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import app.profile.ProfileFragment;
import profile.SingleProfileFragmentInjector;

public abstract class HiltSingleProfileFragment extends ProfileFragment {

  /**
   * The wrapper is built lazily from super.getContext() and then kept. The Activity overload of
   * onAttach checks that a later attach targets the activity this wrapper leads to.
   */
  private ContextWrapper contextWrapper;
  /**
   * Holds FragmentGetContextFix.isFragmentGetContextFixDisabled, read when the wrapper is built.
   * While it is true, getContext returns the wrapper even when the base context is null.
   */
  private boolean wrapperEnabled;
  private boolean injected = false;

  private void ensureContextWrapper() {
    // Only the first call builds the wrapper, so the flag is read once, from the base context
    // present at that moment.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      wrapperEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  protected void injectOnce() {
    if (!injected) {
      // The flag is set before injecting, so both onAttach overloads can call this and only the
      // first call injects.
      injected = true;
      ((SingleProfileFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this))
          .generatedComponent())
          .injectSingleProfileFragment((SingleProfileFragment) UnsafeCasts.unsafeCast(
              this));
    }
  }

  @Override
  public Context getContext() {
    // With no base context and the flag false, this returns null even if a wrapper was built
    // earlier.
    if (super.getContext() == null && !wrapperEnabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    // The superclass attaches first, so super.getContext() is available when the wrapper is built
    // from it.
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Cloning the inflater onto a wrapped context makes views inflated here resolve through this
    // fragment's component.
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return localInflater
        .cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // If a wrapper already exists, its activity must be the one now attaching; otherwise
    // checkState throws with the retained-fragment message.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContextWrapper();
    injectOnce();
  }
}
