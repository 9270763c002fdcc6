/*
 * Injection contract for a GiveGiftFragment, called from InjectableFragment.inject.
 */
package app.profile;

public interface TabInjector {
    void inject(GiveGiftFragment giveGiftFragment);
}
