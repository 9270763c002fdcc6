package accountui;

import pl.fenrira.core.feature.settings.presentation.AccountSettingsFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill AccountSettingsFragment's fields.
 */
public interface AccountSettingsFragmentInjector {
    void injectAccountSettingsFragment(AccountSettingsFragment fragment);
}
