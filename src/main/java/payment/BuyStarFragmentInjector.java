package payment;

import pl.fenrira.core.feature.payment.presentation.BuyStarFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill BuyStarFragment's fields.
 */
public interface BuyStarFragmentInjector {
    void injectBuyStarFragment(BuyStarFragment fragment);
}
