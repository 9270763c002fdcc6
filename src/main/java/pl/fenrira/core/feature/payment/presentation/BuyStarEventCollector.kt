/*
 * Turns one-off payment events into actions. A Purchase hands its product to the fragment's
 * billing service, while NotAProduct and AlreadySubscribed each show a long toast with a matching
 * string resource.
 */
package pl.fenrira.core.feature.payment.presentation

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector
import app.resources.StringRes

internal class BuyStarEventCollector(private val fragment: BuyStarFragment) : FlowCollector<PaymentEvent> {
    override suspend fun emit(value: PaymentEvent) {
        when (value) {
            is PaymentEvent.Purchase -> {
                fragment.billingService.attach(value.product)
            }
            is PaymentEvent.NotAProduct -> {
                // If the fragment has no context, for example after it has been detached, this
                // throws IllegalArgumentException with this message.
                val context = requireNotNull(fragment.context) { "Context is required!" }
                Toast.makeText(
                    context,
                    StringRes.club_star_product_not_selected,
                    Toast.LENGTH_LONG
                ).show()
            }
            is PaymentEvent.AlreadySubscribed -> {
                val context = requireNotNull(fragment.context) { "Context is required!" }
                Toast.makeText(
                    context,
                    StringRes.club_star_subscription_already_activated,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
