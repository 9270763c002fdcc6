package accountui;

import pl.fenrira.core.feature.settings.presentation.SettingsFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill SettingsFragment's fields.
 */
public interface SettingsComponent {
    void inject(SettingsFragment fragment);
}
