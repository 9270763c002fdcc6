/*
 * Base application class that creates the Dagger application component and injects the app once
 * during onCreate. The ComponentSupplier builds the component with this application wrapped in an
 * ApplicationContextModule. ApplicationComponentManager holds that supplier and returns the
 * component through generatedComponent. onCreate runs inject before super.onCreate, so injected
 * fields are set before the superclass's startup code runs.
 */
package pl.renlabex.app;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import pl.fenrira.core.App;

import injection.GeneratedInjector;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MyApp extends App implements GeneratedComponentManager {
  private boolean injected = false;
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          // Called through the component manager, so the builder runs when the component is first
          // requested rather than during field initialization.
          return DaggerAppComponent.builder()
              .applicationContextModule(new ApplicationContextModule(Hilt_MyApp.this))
              .build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void inject() {
    // The injected flag makes later inject calls do nothing, so injectApp runs at most once per
    // application instance.
    if (!injected) {
      injected = true;
      ((GeneratedInjector) generatedComponent()).injectApp(UnsafeCasts.<MyApp>unsafeCast(this));
    }
  }
}
