/*
 * Supplies the navigation actions that leave payment management: three argument-free
 * ActionOnlyNavDirections and one SubscriptionAction that carries the chosen provider. Each call
 * returns a new NavDirections whose actionId and arguments the navigation library reads.
 */
package pl.fenrira.core.feature.settings.presentation

import android.os.Bundle
import app.resources.ResourceIds
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

abstract class PaymentManagementDirections {

    companion object {

        fun toPaymentCardList(): NavDirections =
            ActionOnlyNavDirections(ResourceIds.action_paymentManagment_to_paymentCardListFragment)

        fun toPaymentHistory(): NavDirections =
            ActionOnlyNavDirections(ResourceIds.action_paymentManagment_to_paymentHistoryFragment)

        fun toPaymentStar(): NavDirections =
            ActionOnlyNavDirections(ResourceIds.action_paymentManagment_to_paymentStarActivity)

        fun toSubscription(provider: String): NavDirections =
            SubscriptionAction(provider)
    }

    /**
     * As a data class, two actions with the same provider compare equal.
     */
    private data class SubscriptionAction(
        private val provider: String,
    ) : NavDirections {

        override val actionId: Int = ResourceIds.action_paymentManagment_to_subscriptionFragment

        /**
         * A new Bundle is built on each read; for example, provider "a" yields a bundle whose
         * "provider" key holds "a".
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("provider", provider)
            }

        override fun toString(): String =
            "ActionPaymentManagmentToSubscriptionFragment(provider=$provider)"
    }
}
