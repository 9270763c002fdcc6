package pl.fenrira.core.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.h_2;

/**
 * Base activity that injects when a context becomes available, before onCreate runs.
 */
abstract class BaseHiltActivity
        extends AppCompatActivity
        implements z8.c_2 {
    /**
     * Volatile for double-checked lazy creation under lock.
     */
    private volatile a_2 componentManager;
    private final Object lock = new Object();
    private boolean injectStarted = false;

    /**
     * The listener has to be registered in the constructor so it is in place before the context is
     * attached.
     */
    BaseHiltActivity() {
        this.registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                BaseHiltActivity.this.inject();
            }
        });
    }

    protected a_2 createComponentManager() {
        return new a_2(this);
    }

    public final a_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return x8.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    private h_2 lifecycleDelegate;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.a();
        }
    }

    private void injectIfNeeded() {
        // Only an application of this type supplies the lifecycle delegate, so on any other
        // application it stays null and onDestroy skips it.
        if (getApplication() instanceof z8.b_2) {
            lifecycleDelegate = getComponentManager().b();
            if (lifecycleDelegate.b()) {
                lifecycleDelegate.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Guarded so repeated context callbacks inject only once.
     */
    protected void inject() {
        if (!injectStarted) {
            injectStarted = true;
            ((MultiPhotoSelectCallback) Y())
                    .inject((MultiPhotoSelectActivity) z8.e_2.a(this));
        }
    }

}
