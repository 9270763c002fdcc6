package accountui;

import pl.fenrira.core.feature.settings.presentation.GeneralSettingsFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill GeneralSettingsFragment's fields.
 */
public interface GeneralSettingsComponent {
    void inject(GeneralSettingsFragment fragment);
}
