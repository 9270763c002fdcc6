/*
 * Adds Hilt injection to TalkActivity as an abstract layer over AbstractActivity. The constructor
 * registers a listener, so fields are injected as soon as the activity gets a context, before
 * onCreate runs. onCreate then binds the saved-state holder of the lazily built
 * ActivityComponentManager, and onDestroy clears it. generatedComponent and the default ViewModel
 * factory both go through that one manager.
 */
package pl.renlabex.app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import pl.fenrira.core.ui.AbstractActivity;

abstract class HiltTalkActivity extends AbstractActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Taken from the component manager in injectIfNeeded. It stays null when the application does
     * not host the generated components, which is why onDestroy tests it for null.
     */
    private SavedStateHandleHolder activityComponentManager;
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Keeps inject to a single run even if the context listener fires again.
     */
    private boolean injected = false;

    HiltTalkActivity() {
        // The listener has to be in place before the context becomes available, so it is
        // registered here and not in onCreate.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltTalkActivity.this.inject();
            }
        });
    }

    // Prepares the saved-state holder when the application hosts the generated components.
    private void injectIfNeeded() {
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
            this.activityComponentManager = holder;
            // Only an invalid holder receives the default creation extras; a valid one keeps its
            // own.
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
        SavedStateHandleHolder holder = this.activityComponentManager;
        if (holder != null) {
            holder.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        // The unlocked read skips the lock once the manager exists. The locked re-check stops two
        // racing threads from each building a manager.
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
        ((TalkActivityInjector) generatedComponent()).inject((TalkActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
}
