package accountui;

import pl.fenrira.core.feature.settings.presentation.BrowsingSettingsFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill BrowsingSettingsFragment's fields.
 */
public interface BrowsingSettingsFragmentInjector {
    void injectBrowsingSettingsFragment(BrowsingSettingsFragment fragment);
}
