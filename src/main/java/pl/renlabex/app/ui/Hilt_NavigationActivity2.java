package pl.renlabex.app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Base for NavigationActivity2 that injects its fields when the context becomes available.
 */
public abstract class Hilt_NavigationActivity2 extends AppCompatActivity implements z8.c_2 {
    private SavedStateHandleHolder activityComponentManager;
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_NavigationActivity2() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        // Registered in the constructor so injection is in place before onCreate work begins.
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                Hilt_NavigationActivity2.this.inject();
            }
        });
    }

    // Prepares the saved-state holder when the application hosts the generated components.
    private void injectIfNeeded() {
        // Only when the application hosts the generated components is the saved-state holder set
        // up; otherwise onDestroy finds it null.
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

    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                // Double-checked creation; the volatile field makes the unlocked fast path safe to
                // read.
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
        // Null when injectIfNeeded did not set a holder, so release is skipped.
        SavedStateHandleHolder holder = this.activityComponentManager;
        if (holder != null) {
            holder.a();
        }
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // Guards against injecting again if the context listener fires more than once.
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((NavigationActivityInjector) Y()).inject((NavigationActivity2) z8.e_2.a(this));
    }
}
