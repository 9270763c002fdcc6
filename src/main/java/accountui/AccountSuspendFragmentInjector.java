package accountui;

import pl.fenrira.core.feature.settings.presentation.AccountSuspendFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill AccountSuspendFragment's fields.
 */
public interface AccountSuspendFragmentInjector {
    void injectAccountSuspendFragment(AccountSuspendFragment fragment);
}
