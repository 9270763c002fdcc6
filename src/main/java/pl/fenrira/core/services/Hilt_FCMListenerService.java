/*
 * Base for the messaging service. It builds a ServiceComponentManager lazily under double-checked
 * locking and, in onCreate, injects the concrete FCMListenerService through FCMListenerInjector.
 * The injected flag is set before injecting, so injection is attempted once per instance. The
 * component manager is volatile because generatedComponent may be reached from any thread.
 */
package pl.fenrira.core.services;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FCMListenerService extends FirebaseMessagingService implements GeneratedComponentManager {

    private final Object componentLock = new Object();
    private volatile ServiceComponentManager componentManager;
    private boolean injected = false;

    Hilt_FCMListenerService() {
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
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

    protected void inject() {
        if (!injected) {
            injected = true;

            FCMListenerInjector injector = ((FCMListenerInjector) generatedComponent());
            FCMListenerService service = (FCMListenerService) UnsafeCasts.unsafeCast(this);

            injector.inject(service);
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate so injected fields are ready for anything the
        // superclass start-up triggers.
        inject();

        super.onCreate();
    }
}
