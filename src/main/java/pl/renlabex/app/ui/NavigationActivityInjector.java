/*
 * Injection contract; Hilt_NavigationActivity2 casts its component to it to fill fields.
 */
package pl.renlabex.app.ui;

public interface NavigationActivityInjector {
    void inject(NavigationActivity2 navigationActivity2);
}
