/*
 * Declares inject for a ReportDialogFragment; HiltSettingsFragmentBase calls it on first attach.
 */
package app.solnotix;

public interface SettingsFragmentInjector {
    void inject(ReportDialogFragment fragment);
}
