/*
 * Connects the star purchase screen to its view model's UI state. Each nested Flow wrapper maps
 * every BuyStarUiState emission to one field: products, offer or details. The collector classes
 * push those values into views or toasts. invokeWith hands the product list, advantages and offer
 * flows to fragment helpers, launches navigation toasts in the given scope, then collects purchase
 * details itself, so it suspends for as long as that last flow runs.
 */
package pl.fenrira.core.feature.payment.presentation

import android.widget.Toast
import app.payment.model.createStarAdvantages
import app.ui.bindings.loadAvatarSource
import app.ui.bindings.setAvatarStars
import app.databinding.PaymentFragmentBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.offer.Offer
import pl.fenrira.core.ui.interfaces.TextProvider
import app.resources.StringRes
import app.payment.ui.BuyStarUiState

/**
 * Holds the fragment, its binding and the timer switch needed to render purchase details; label is
 * only forwarded to AvatarStateCollector.
 */
class BuyStarFragmentSetupCollector(
    private val fragment: BuyStarFragment,
    private val binding: PaymentFragmentBinding,
    private val showTimer: Boolean,
    private val label: String,
){

    suspend fun invokeWith(scope: CoroutineScope) {
        fragment.setupStars(
            scope,
            binding.mRecyclerView,
            ProductListFlow(fragment.viewModel.uiState)
        )
        // The advantages flow emits one value built from the fragment's context, so requireContext
        // throws if the fragment is not attached when invokeWith runs.
        fragment.setupAdvantages(scope, binding.mList, flowOf(createStarAdvantages(fragment.requireContext())))
        // distinctUntilChanged keeps consecutive offers that are equal by equals from being sent
        // to the action button again.
        fragment.launchForViews(
            scope,
            SubscriptionFlow(fragment.viewModel.uiState).distinctUntilChanged(),
            binding.mActionButton
        )
        // launchIn starts this collection in scope and returns at once, so the collect below runs
        // alongside it.
        fragment.viewModel.navigation.onEach(BuyStarFragmentToastCollector(fragment)).launchIn(scope)
        // The chain reads uiState, takes details, keeps only DefaultPurchase values and drops
        // consecutive equal ones before rendering; collect suspends here until the upstream ends
        // or the scope is cancelled.
        FilterStateFlow(ProductStateFlow(fragment.viewModel.uiState)).distinctUntilChanged().collect(AvatarStateCollector(binding, showTimer, fragment, label))
    }
    internal class AvatarStateCollector(
    private val binding: PaymentFragmentBinding,
    private val showTimer: Boolean,
    private val fragment: BuyStarFragment,
    private val label: String,
): FlowCollector<PurchaseInfo.DefaultPurchase> {
        override suspend fun emit(value: PurchaseInfo.DefaultPurchase) {
            applyState(value)
        }

        /**
         * Avatar and stars are refreshed for every distinct purchase, but the timer text appears
         * only when both showTimer and isPro are true. A productType of exactly "subs" picks the
         * subscription timer string, and any other value picks the default one.
         */
        private suspend fun applyState(purchase: PurchaseInfo.DefaultPurchase) {
            loadAvatarSource(binding.mSummary.avatar, purchase.avatar)
            setAvatarStars(binding.mSummary.avatar, purchase.star, null)
            if (!showTimer) return
            if (!purchase.isPro) return
            val text = if(purchase.productType == "subs")
                fragment.getString(
                    StringRes.club_star_active_timer_subscription,
                    formatDate(purchase.endTime)
                )
            else
                fragment.getString(
                    StringRes.club_star_active_timer_default,
                    formatDate(purchase.endTime)
                )
            // The title is cleared so that only the timer text in the summary description
            // describes the active purchase.
            binding.setTitle(null)
            binding.mSummary.description.text = text
        }
    }

    internal class FilterStateFlow(
        private val upstream: Flow<PurchaseInfo?>
    ) : Flow<PurchaseInfo.DefaultPurchase> {

        override suspend fun collect(
            collector: FlowCollector<PurchaseInfo.DefaultPurchase>,
        ) = upstream.collect(
            FilterStateCollector(collector)
        )

        private class FilterStateCollector(
            private val collector: FlowCollector<PurchaseInfo.DefaultPurchase>
        ) : FlowCollector<PurchaseInfo?> {

            // Null and every PurchaseInfo subtype other than DefaultPurchase are dropped, so
            // downstream collectors never receive null.
            override suspend fun emit(value: PurchaseInfo?) {
                if (value is PurchaseInfo.DefaultPurchase) {
                    collector.emit(value)
                }
            }
        }
    }

    internal class ProductStateFlow(
        private val upstream: Flow<BuyStarUiState>
    ) : Flow<PurchaseInfo?> {

        override suspend fun collect(
            collector: FlowCollector<PurchaseInfo?>
        ) {
            upstream.collect(
                ProductStateCollector(
                    collector = collector,
                )
            )
        }

        private class ProductStateCollector(
            private val collector: FlowCollector<PurchaseInfo?>,
        ) : FlowCollector<BuyStarUiState> {

            override suspend fun emit(value: BuyStarUiState) {
                // Details are forwarded even when null; FilterStateFlow removes those further down
                // the chain.
                collector.emit(value.details)
            }
        }
    }

    internal class ProductListFlow(
        private val upstream: Flow<BuyStarUiState>
    ) : Flow<List<*>> {

        override suspend fun collect(
            collector: FlowCollector<List<*>>
        ) {
            upstream.collect(ProductListCollector(collector))
        }

        private class ProductListCollector(
            private val collector: FlowCollector<List<*>>
        ) : FlowCollector<BuyStarUiState> {

            override suspend fun emit(value: BuyStarUiState) {
                // The product list is forwarded unchanged on every state emission, with no
                // deduplication.
                collector.emit(value.products)
            }
        }
    }

    internal class SubscriptionFlow(
        private val upstream: Flow<BuyStarUiState>
    ) : Flow<Offer?> {

        override suspend fun collect(collector: FlowCollector<Offer?>) {
            upstream.collect(SubscriptionCollector(collector))
        }

        private class SubscriptionCollector(
            private val collector: FlowCollector<Offer?>
        ) : FlowCollector<BuyStarUiState> {

            override suspend fun emit(value: BuyStarUiState) {
                // The offer may be null; deduplication is left to the caller's
                // distinctUntilChanged.
                collector.emit(value.offer)
            }
        }
    }

    internal class BuyStarFragmentToastCollector(
        private val fragment: BuyStarFragment
    ): suspend (TextProvider) -> Unit {
        override suspend fun invoke(textProvider: TextProvider) {
            // Throws IllegalArgumentException when the fragment has no context, before any text is
            // built.
            val context = fragment.context ?: throw IllegalArgumentException("Context is required!")
            // No toast is shown when the provider returns null text.
            textProvider.getText(fragment.requireContext())
                ?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
        }
    }
}
