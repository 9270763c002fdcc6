/*
 * Reports a subscription plan only when details are a DefaultPurchase marked pro whose product
 * type is "subs".
 */
package pl.fenrira.core.feature.payment.presentation

import app.payment.ui.BuyStarUiState

fun isSubscriptionPlan(state: BuyStarUiState): Boolean {
    return hasSubsPlan(state)
}

private fun hasSubsPlan(state: BuyStarUiState): Boolean {
    val details = state.details
    return details is PurchaseInfo.DefaultPurchase &&
            details.isPro &&
            details.productType == "subs"
}
