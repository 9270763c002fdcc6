/*
 * Puts Hilt injection under LiveActivity by extending the core LiveActivity and implementing
 * GeneratedComponentManager directly. A context listener, registered in the constructor, injects
 * the fields once, before onCreate. onCreate then binds the saved-state holder of the lazily
 * created ActivityComponentManager. onDestroy clears that holder. generatedComponent and the
 * ViewModel factory share the same manager, so everything resolves through one activity component.
 */
package pl.renlabex.app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class Hilt_LiveActivity extends pl.fenrira.core.ui.LiveActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Null until onCreate finds an application that hosts the generated components. onDestroy
     * skips the clear while it is still null.
     */
    private SavedStateHandleHolder activityComponentManager;
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set just before injection, so repeated context callbacks inject only once.
     */
    private boolean injected = false;

    Hilt_LiveActivity() {
        // Registering in the constructor makes injection happen before onCreate, so fields are
        // ready when the subclass's onCreate runs.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_LiveActivity.this.inject();
            }
        });
    }

    // Prepares the saved-state holder when the application hosts the generated components.
    private void injectIfNeeded() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            this.activityComponentManager = holder;
            // A holder reported invalid gets the default ViewModel creation extras, so it can
            // supply saved-state handles.
            if (holder.isInvalid()) {
                this.activityComponentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the fast path reads the volatile field without locking, and the
        // inner check under componentLock keeps the manager unique.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((LiveActivityInjector) generatedComponent()).inject((LiveActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder componentManager = this.activityComponentManager;
        if (componentManager != null) {
            componentManager.clear();
        }
    }
}
