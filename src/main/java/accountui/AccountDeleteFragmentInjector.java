package accountui;

import pl.fenrira.core.feature.settings.presentation.AccountDeleteFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill AccountDeleteFragment's fields.
 */
public interface AccountDeleteFragmentInjector {
    void injectAccountDeleteFragment(AccountDeleteFragment fragment);
}
