/*
 * Wires the promotion screen to the view model's uiState. Products feed the product list, a fixed
 * advantages list feeds its own list, the offer drives the next button, and gift-star details fill
 * the avatars.
 */
package pl.fenrira.core.feature.payment.presentation

import app.databinding.PaymentPromotionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import app.payment.model.createStarAdvantages

internal class ProductsUiCollector(
    private val fragment: BuyStarFragment,
    private val binding: PaymentPromotionBinding
) {
    suspend operator fun invoke(collectorScope: CoroutineScope) {
        fragment.setupStars(
            collectorScope,
            binding.listProducts,
            ListFieldFlow(fragment.viewModel.uiState)
        )
        fragment.setupAdvantages(
            collectorScope,
            binding.listAdvantages,
            flowOf(createStarAdvantages(fragment.requireContext()))
        )

        // distinctUntilChanged makes the offer flow emit only when the offer value actually
        // changes.
        fragment.launchForViews(
            collectorScope,
            StatusFieldFlow(fragment.viewModel.uiState).distinctUntilChanged(),
            binding.next
        )

        // This collect suspends while uiState keeps emitting, so anything placed after it would
        // wait. Unchanged details do not re-render the avatars.
        val purchaseDetails = ProductFilterFlow(ItemFieldFlow(fragment.viewModel.uiState)).distinctUntilChanged()
        purchaseDetails.collect(AvatarStateCollector(binding))
    }
}
