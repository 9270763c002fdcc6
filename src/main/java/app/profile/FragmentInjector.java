/*
 * Injection contract for a BroadcastFragment, called from ActivityScopedBase.inject.
 */
package app.profile;

public interface FragmentInjector {
    void inject(BroadcastFragment broadcastFragment);
}
