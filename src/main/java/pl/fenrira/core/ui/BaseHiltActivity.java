/*
 * Wires an activity into Hilt dependency injection. The constructor registers a listener so that
 * injection runs once a context is available, and onCreate then links the activity's
 * SavedStateHandleHolder to its default view model creation extras. One lazily built
 * ActivityComponentManager supplies the component, the view model factory and that holder, and
 * onDestroy clears the holder. Injection casts the component to MultiPhotoSelectCallback and
 * passes this activity as a MultiPhotoSelectActivity.
 */
package pl.fenrira.core.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

abstract class BaseHiltActivity
        extends AppCompatActivity
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile, so the unlocked first check in componentManager sees a manager that another thread
     * has fully published.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Makes inject a no-op after its first run, even if the context-available callback fires
     * again.
     */
    private boolean injectStarted = false;

    BaseHiltActivity() {
        // ComponentActivity dispatches context-available from its own onCreate, so fields are
        // injected by the time super.onCreate returns.
        this.registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseHiltActivity.this.inject();
            }
        });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking makes createComponentManager run at most once per activity.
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
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Hilt's activity factory wraps the framework default factory.
     */
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    private SavedStateHandleHolder lifecycleDelegate;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lifecycleDelegate != null) {
            lifecycleDelegate.clear();
        }
    }

    private void injectIfNeeded() {
        // The holder is set up only when the application exposes a Hilt component; otherwise
        // lifecycleDelegate stays null and onDestroy skips clearing it.
        if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
            lifecycleDelegate = componentManager().getSavedStateHandleHolder();
            // Extras are only set while the holder reports itself invalid, so a holder that
            // already has them keeps them.
            if (lifecycleDelegate.isInvalid()) {
                lifecycleDelegate.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    protected void inject() {
        if (!injectStarted) {
            injectStarted = true;
            ((MultiPhotoSelectCallback) generatedComponent())
                    .inject((MultiPhotoSelectActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

}
