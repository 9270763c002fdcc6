package accountui;

import pl.fenrira.core.feature.settings.presentation.PaymentManagementFragment;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill PaymentManagementFragment's fields.
 */
public interface PaymentManagementComponent {
    void inject(PaymentManagementFragment fragment);
}
