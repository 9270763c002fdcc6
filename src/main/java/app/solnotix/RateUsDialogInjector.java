/*
 * Declares inject for a RateUsDialog; HiltDialogFragmentBase calls it on first attach.
 */
package app.solnotix;

public interface RateUsDialogInjector {
    void inject(RateUsDialog fragment);
}
