package profile;

import pl.fenrira.core.ui.fragments.SingleProfileFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill SingleProfileFragment's fields.
 */
public interface SingleProfileFragmentInjector {
    void injectSingleProfileFragment(SingleProfileFragment fragment);
}
