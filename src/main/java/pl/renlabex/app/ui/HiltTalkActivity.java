package pl.renlabex.app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import pl.fenrira.core.ui.AbstractActivity;

/**
 * Base for TalkActivity that injects its fields during creation.
 */
abstract class HiltTalkActivity extends AbstractActivity implements z8.c_2 {
    private SavedStateHandleHolder activityComponentManager;
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    HiltTalkActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        // Injection is hooked to context availability so fields are ready before TalkActivity's
        // onCreate body.
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                HiltTalkActivity.this.inject();
            }
        });
    }

    // Prepares the saved-state holder when the application hosts the generated components.
    private void injectIfNeeded() {
        // The holder is only prepared when the application provides the generated components.
        if (getApplication() instanceof z8.b_2) {
            SavedStateHandleHolder holder = getComponentManager().b();
            this.activityComponentManager = holder;
            if (holder.b()) {
                this.activityComponentManager.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return x8.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released on destroy only when it was set during creation.
        SavedStateHandleHolder holder = this.activityComponentManager;
        if (holder != null) {
            holder.a();
        }
    }

    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // Second check under the lock so one manager is shared.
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
        // Makes a repeated listener callback a no-op.
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((TalkActivityInjector) Y()).inject((TalkActivity) z8.e_2.a(this));
    }
}
