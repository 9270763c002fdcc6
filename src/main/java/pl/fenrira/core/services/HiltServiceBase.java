/*
 * Service base that lazily builds a single component manager and uses its component to inject
 * dependencies before onCreate continues. It extends LifecycleService.
 */
package pl.fenrira.core.services;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

abstract class HiltServiceBase extends LifecycleService implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Marked volatile and paired with componentLock, so getInjector's double-checked creation
     * yields at most one manager, even under concurrent first calls.
     */
    private volatile ServiceComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getInjector().generatedComponent();
    }

    public final ServiceComponentManager getInjector() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createInjector();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Overridable factory for the manager, called at most once by getInjector.
     */
    protected ServiceComponentManager createInjector() {
        return new ServiceComponentManager(this);
    }

    /**
     * The injected flag limits injection to once per instance. The component's inject method
     * receives this instance cast to NodeService.
     */
    protected void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((NodeServiceInjector) generatedComponent()).inject((NodeService) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Injection runs before super.onCreate, so fields are populated before the lifecycle callbacks
     * proceed.
     */
    @Override
    public void onCreate() {
        injectIfNeeded();
        super.onCreate();
    }
}
