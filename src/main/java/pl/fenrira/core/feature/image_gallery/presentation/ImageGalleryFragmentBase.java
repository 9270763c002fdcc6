/*
 * Hooks ImageGalleryFragment into Hilt. Attaching builds a context wrapper bound to this fragment,
 * then casts the lazily created component to ImageGalleryListener and calls onGalleryAttached with
 * the fragment, once per instance. getContext, the layout inflater and the default view-model
 * factory all go through Hilt's fragment helpers. Both onAttach overloads repeat the
 * wrap-then-inject steps, and the checks on componentContext and injected turn the second pass
 * into a no-op.
 */
package pl.fenrira.core.feature.image_gallery.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.gallery.ImageGalleryListener;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of ImageGalleryFragment that sets up its Hilt component and injects the fragment when it is attached.
 **/
public abstract class ImageGalleryFragmentBase extends BaseImageGalleryFragment implements GeneratedComponentManager {
  /**
   * Created on the first attach and never reset, so onAttach(Activity) can compare its activity
   * with any later host.
   */
  private ContextWrapper componentContext;

  /**
   * Stays false until the wrapper is built, so getContext returns null before the first attach.
   */
  private boolean contextCheckResult;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  ImageGalleryFragmentBase(int layoutId) {
    super(layoutId);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextCheckResult = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Override getContext and getLayoutInflater to provide dependencies.
  @Override
  public Context getContext() {
    if (super.getContext() == null && !contextCheckResult) {
      return null;
    }
    // After detach, super.getContext() is null, and the stored wrapper is still returned only when
    // contextCheckResult is true.
    initComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * This uses double-checked locking. The unlocked check skips the lock once the volatile field is
   * set, and the locked check stops two racing threads from each creating a manager.
   */
  public final FragmentComponentManager componentManager() {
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
      // The flag is set before the call, so a later onAttach or a nested call does not deliver the
      // fragment again, even if the first delivery threw.
      injected = true;
      ((ImageGalleryListener) generatedComponent()).onGalleryAttached((ImageGalleryFragment) UnsafeCasts.unsafeCast(this));
    }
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

    // Reattaching this instance to a different activity fails here, because componentContext still
    // wraps the first host.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initComponentContext();
    injectIfNeeded();
  }
}
