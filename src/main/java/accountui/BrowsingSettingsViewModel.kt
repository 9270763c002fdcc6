/*
 * Keeps payment-management screen state. On creation it reads two feature flags, mirrors the user
 * and counters flows into the avatar, premium and star fields, and loads subscription, cards and
 * history once from the payment repository. Failures from loading or from card deletion go out
 * through emitError. removeCard updates the card list locally instead of reloading it.
 */
package accountui

import androidx.lifecycle.viewModelScope
import app.comments.UserRepository
import app.feature.FeatureResult
import app.payment.PaymentSettings
import app.payment.data.deleteCard
import app.payment.model.PaymentCard2
import app.profile.BaseViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.interfaces.asLabel
import paymentdata.PaymentRepository

class BrowsingSettingsViewModel(private val userRepository: UserRepository, private val paymentRepository: PaymentRepository, private val paymentSettings: PaymentSettings) : BaseViewModel<PaymentManagementUiState>(initialState = PaymentManagementUiState()) {

    init {
        viewModelScope.launch {
            // Both flags are read once, before loading, and are written into state only when the
            // refresh succeeds.
            val isSubscriptionEnabled = paymentSettings.isSubscriptionEnabled()
            val isSavedCardsEnabled = paymentSettings.isSavedCardsEnabled()
            // combine waits until each flow has emitted once, then rewrites the profile fields on
            // any change; launchIn keeps it running alongside the refresh below.
            combine(userRepository.userFlow, userRepository.countersFlow) { user: User, counters: Counters ->
                applyUpdate {
                    copy(
                        avatar = user.avatar96,
                        isPro = user.hasPremium(),
                        star = user.star,
                        starLast = counters.datetimeEndStar
                    )
                }
            }
                .launchIn(this)
            val result = paymentRepository.refresh()
            // A Success with null data, or any other result kind, leaves isLoading unchanged.
            when (result) {
                is FeatureResult.Success -> result.data?.let { data ->
                    applyUpdate {
                        copy(
                            isLoading = false,
                            isSubscriptionEnabled = isSubscriptionEnabled,
                            isSavedCardsEnabled = isSavedCardsEnabled,
                            subscription = data.subscription,
                            cards = data.cards,
                            history = data.history
                        )
                    }
                }

                is FeatureResult.Error -> {
                    with(result) {
                        applyUpdate { copy(isLoading = false, error = result.error.asLabel()) }
                        emitError(error.asLabel())
                    }
                }

                else -> Unit
            }

        }
    }

    fun removeCard(card: PaymentCard2) {
        viewModelScope.launch {
            // Any result other than Error is treated as a completed deletion.
            when (val result = paymentRepository.deleteCard(card)) {
                is FeatureResult.Error -> {
                    emitError(result.error.asLabel())
                }

                else -> applyUpdate {
                    // With no cards loaded, the state is returned unchanged; otherwise every card
                    // with the deleted id is dropped.
                    val cards = cards?.filterNot { it.id == card.id } ?: return@applyUpdate this
                    copy(cards = cards)
                }
            }
        }
    }
}
