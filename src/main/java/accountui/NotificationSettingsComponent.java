package accountui;

import pl.fenrira.core.feature.settings.presentation.NotificationSettingsFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill NotificationSettingsFragment's fields.
 */
public interface NotificationSettingsComponent {
    void inject(NotificationSettingsFragment fragment);
}
