/*
 * Base activity over AppCompatActivity that adds Hilt injection for NavigationActivity2. A
 * listener added in the constructor injects fields when the context becomes available. onCreate
 * then attaches the saved-state holder from the lazily built ActivityComponentManager, and
 * onDestroy releases it. That manager also backs generatedComponent and the Hilt ViewModel
 * factory.
 */
package pl.renlabex.app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class Hilt_NavigationActivity2 extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Filled in injectIfNeeded only when the application hosts the generated components; otherwise
     * it stays null and onDestroy does nothing with it.
     */
    private SavedStateHandleHolder activityComponentManager;
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Guards inject so it runs once per activity instance.
     */
    private boolean injected = false;

    Hilt_NavigationActivity2() {
        // Must run in the constructor, before the context is attached; otherwise the listener
        // would miss the callback that triggers injection.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_NavigationActivity2.this.inject();
            }
        });
    }

    // Prepares the saved-state holder when the application hosts the generated components.
    private void injectIfNeeded() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
            this.activityComponentManager = holder;
            // Extras are set only on an invalid holder, giving it the default creation extras for
            // saved-state ViewModels.
            if (holder.isInvalid()) {
                this.activityComponentManager.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Non-Hilt ViewModels fall back to the superclass factory passed in here.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager componentManager() {
        // The unlocked read is the fast path. The re-check under componentLock ensures only one
        // manager is ever stored.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.activityComponentManager;
        if (holder != null) {
            holder.clear();
        }
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((NavigationActivityInjector) generatedComponent()).inject((NavigationActivity2) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
}
