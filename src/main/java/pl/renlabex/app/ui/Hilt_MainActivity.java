/*
 * Adds a second, MainActivity-specific injection step on top of NavigationActivity2. A context
 * listener calls the overriding inject, which injects MainActivity's own fields once.
 */
package pl.renlabex.app.ui;

import android.content.Context;

public abstract class Hilt_MainActivity extends NavigationActivity2 {
    private boolean injected2 = false;

    Hilt_MainActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_MainActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // Uses its own flag, injected2, separate from any parent flag, so this step runs at most
        // once. The component is reached by casting this to GeneratedComponentManagerHolder.
        if (this.injected2) {
            return;
        }
        this.injected2 = true;
        ((MainActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((MainActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
}
