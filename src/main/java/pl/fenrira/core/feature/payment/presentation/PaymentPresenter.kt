/*
 * Drives a product purchase screen by combining session data with a country setting, reloading
 * products each time either changes, and keeping the result in one UI state flow. It starts a
 * repository refresh in parallel, and only successful loads wait for it to read the current
 * subscription. Load errors send one navigation message but still fill the purchase details from
 * the session. Selection and purchase clicks read that state and emit one-shot events on a second
 * channel. Nothing loads until a country code arrives, either from the factory argument or from
 * setCountryCode.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import app.feature.FeatureResult
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger2
import paymentdata.PaymentRepository
import app.payment.model.LoginItem
import app.payment.model.ProductItem
import app.payment.model.isSubscriptionId
import app.payment.ui.BuyStarUiState
import pl.fenrira.core.feature.payment.domain.model.Product
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.interfaces.SessionRepository

class PaymentPresenter @AssistedInject constructor(
    private val paymentRepository: PaymentRepository,
    private val sessionClient: SessionRepository,
    @Assisted private val countryCode: String?,
    @Assisted val quantity: Int?
) : ViewModel() {
    @AssistedFactory
    interface PaymentViewModelFactory {
        fun create(countryCode: String?, quantity: Int?): PaymentPresenter
    }

    private val state = MutableStateFlow(BuyStarUiState())
    val uiState = state.asStateFlow()

    /**
     * With default capacity, send suspends until a collector of navigation receives the item, and
     * each item reaches only one collector.
     */
    private val navigationChannel = Channel<TextProvider>()
    val navigation = navigationChannel.receiveAsFlow()

    private val eventChannel = Channel<PaymentEvent>()
    val events = eventChannel.receiveAsFlow()

    private data class Config(val countryCode: String?) {
        fun withCountryCode(countryCode: String?) = copy(countryCode = countryCode)
    }

    /**
     * It stays null until a country code is known, and filterNotNull below holds back every
     * product load until then.
     */
    private val countryConfig = MutableStateFlow<Config?>(countryCode?.let { Config(it) })

    init {
        viewModelScope.launch {

            // It is started before collecting so that the refresh runs alongside the first product
            // load; a Deferred keeps its result, so later emissions reuse that one refresh.
            val refresh = async {
                paymentRepository.refresh()
            }

            sessionClient
                .data
                // Only session changes that affect the purchase details are relevant here
                .distinctUntilChangedBy { session ->
                    listOf(
                        session.user.id,
                        session.user.star,
                        session.user.status,
                        session.user.isBanned,
                        session.user.hasPremium(),
                        session.counters.datetimeEndStar
                    )
                }
                .combine(countryConfig.filterNotNull()) { session, config ->
                    val result = paymentRepository.loadProducts(config.countryCode, quantity)

                    // Products and offer keep their previous values; only the loading flag and the
                    // details, which get a null subscription, are replaced.
                    if (result is FeatureResult.Error) {
                        navigationChannel.send(DecisionTextFactory.createError(result.error))
                        Logger2.log("error!", result.error)
                        updateState {
                            it.copy(
                                isLoading = false,
                                details = PurchaseInfo.create(
                                    sessionUser = session.user,
                                    counters = session.counters,
                                    subscription = null,
                                    user = result.data?.user
                                )
                            )
                        }
                    }

                    // Errors also return here, and a Success with null data stops at the next
                    // line.
                    if (result !is FeatureResult.Success) {
                        return@combine result
                    }

                    val data = result.data ?: return@combine result

                    Logger2.log("success!")

                    // The first successful load suspends until the refresh ends; a failed refresh
                    // leaves the subscription null instead of stopping the update.
                    val payments = refresh.await()
                    val subscription = (payments as? FeatureResult.Success)?.data?.subscription

                    updateState {
                        it.copy(
                            isLoading = false,
                            offer = data.offer,
                            products = data.products.map { it.product },
                            details = PurchaseInfo.create(
                                sessionUser = session.user,
                                counters = session.counters,
                                subscription = subscription,
                                user = data.user,
                                pendingStars = null
                            )
                        )
                    }
                    // The returned value is not used; collect() only keeps the flow running while
                    // viewModelScope lives.
                    result
                }.collect()

        }
    }

    private fun updateState(update: (BuyStarUiState) -> BuyStarUiState) {
        state.update(update)
    }

    /**
     * It checks in order: the selection must be a Product; it returns silently while details are
     * null, such as before the first load; it blocks a subscription product when the state already
     * shows a subs plan; otherwise it emits Purchase with quantity, which defaults to 0.
     */
    fun onPurchaseClicked() {
        val data = uiState.value.selected
        if (data !is Product) {
            eventChannel.trySend(PaymentEvent.NotAProduct)
            return
        }
        if (uiState.value.details == null) {
            return
        }

        if (data.isSubscriptionId() && isSubscriptionPlan(uiState.value)) {
            eventChannel.trySend(PaymentEvent.AlreadySubscribed)
            return
        } else {
            eventChannel.trySend(
                PaymentEvent.Purchase(
                    ProductItem
                        .Builder(data)
                        .setQuantity(quantity ?: 0)
                        .build()
                )
            )
        }
    }

    /**
     * An unknown id yields null, which clears the current selection.
     */
    fun selectProductById(id: String) {
        val item = uiState.value.products.firstOrNull { it.id == id }
        selectProduct(item)
    }

    fun selectProduct(item: LoginItem?) {
        updateState {
            it.copy(selected = item)
        }
    }

    /**
     * Passing the same code again produces an equal Config, and StateFlow drops equal values, so
     * no reload happens.
     */
    fun setCountryCode(countryCode: String?) {
        countryConfig.update {
            it?.withCountryCode(countryCode) ?: Config(countryCode)
        }
    }
}
