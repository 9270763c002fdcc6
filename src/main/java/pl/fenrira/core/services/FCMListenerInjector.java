/*
 * Contract for filling an FCMListenerService's dependencies in one inject call.
 */
package pl.fenrira.core.services;

public interface FCMListenerInjector {


    void inject(FCMListenerService fcmListenerService);
}
