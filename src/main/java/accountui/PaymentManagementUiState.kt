/*
 * Holds payment management screen state, starting in loading with pro status, star counts and
 * feature flags off, and no subscription, cards, history or error yet.
 */
package accountui

import app.payment.model.Payment
import app.payment.model.PaymentCard2
import app.payment.model.Subscription
import pl.fenrira.core.ui.interfaces.TextProvider

data class PaymentManagementUiState(
    val isLoading: Boolean = true,
    val avatar: String? = null,
    val isPro: Boolean = false,
    val star: Int = 0,
    val starLast: Long = 0,
    val isSubscriptionEnabled: Boolean = false,
    val isSavedCardsEnabled: Boolean = false,
    val subscription: Subscription? = null,
    val cards: List<PaymentCard2>? = null,
    val history: List<Payment>? = null,
    val error: TextProvider? = null,
)
