/*
 * Injection contract; Hilt_MainActivity casts its component to it to fill fields.
 */
package pl.renlabex.app.ui;

public interface MainActivityInjector {
    void inject(MainActivity mainActivity);
}
