/*
 * Star purchase screen state: it starts loading, with no offer, selection, payment method, details
 * or country code, and with an empty product list.
 */
package app.payment.ui

import app.payment.model.BundlePrice
import app.payment.model.LoginItem
import app.offer.Offer
import pl.fenrira.core.feature.payment.domain.model.Product
import pl.fenrira.core.feature.payment.presentation.PurchaseInfo

data class BuyStarUiState(
    val isLoading: Boolean = true,
    val offer: Offer? = null,
    val selected: LoginItem? = null,
    val paymentMethod: BundlePrice? = null,
    val products: List<Product> = listOf(),
    val details: PurchaseInfo? = null,
    val countryCode: String? = null
)
