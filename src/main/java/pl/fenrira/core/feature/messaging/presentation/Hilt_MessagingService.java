/*
 * Injects MessagingService through Hilt when the service is created. The lazily built
 * ServiceComponentManager supplies a component, which is cast to MessagingServiceInjector and
 * given this service once.
 */
package pl.fenrira.core.feature.messaging.presentation;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MessagingService extends LifecycleService implements GeneratedComponentManager {
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_MessagingService() {
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      // Locking only while the volatile field is null keeps later calls lock-free, and only one
      // racing thread builds the manager.
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((MessagingServiceInjector) generatedComponent()).injectMessagingService((MessagingService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so the fields are set before LifecycleService's own
    // creation work runs.
    injectIfNeeded();
    super.onCreate();
  }
}
