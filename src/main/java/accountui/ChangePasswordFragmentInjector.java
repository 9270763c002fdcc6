package accountui;

import pl.fenrira.core.feature.settings.presentation.ChangePasswordFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill ChangePasswordFragment's fields.
 */
public interface ChangePasswordFragmentInjector {
    void injectChangePasswordFragment(ChangePasswordFragment fragment);
}
