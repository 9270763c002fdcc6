package pl.renlabex.app.ui;

import android.content.Context;

/**
 * Adds MainActivity's own injection on top of the NavigationActivity2 base, under a separate flag.
 */
public abstract class Hilt_MainActivity extends NavigationActivity2 {
    private boolean injected2 = false;

    Hilt_MainActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new d.b_2() {
            @Override
            public void a(Context context) {
                Hilt_MainActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (this.injected2) {
            return;
        }
        this.injected2 = true;
        ((MainActivityInjector) ((z8.c_2) z8.e_2.a(this)).Y()).inject((MainActivity) z8.e_2.a(this));
    }
}
