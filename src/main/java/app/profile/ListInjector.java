/*
 * Injection contract for a LivecastFragment, called from ScreenScopedBase.inject.
 */
package app.profile;

public interface ListInjector {
    void inject(LivecastFragment livecastFragment);
}
