/*
 * Injection contract; Hilt_LiveActivity casts its component to it to fill fields.
 */
package pl.renlabex.app.ui;

public interface LiveActivityInjector {
    void inject(LiveActivity liveActivity);
}
