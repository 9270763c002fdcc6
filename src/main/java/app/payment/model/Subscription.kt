/*
 * Describes a subscription with card details and two Long timestamps; icon, card type and error
 * may be null.
 */
package app.payment.model

import pl.fenrira.core.ui.interfaces.DrawableProvider

data class Subscription(
    val id: Int,
    val ico: DrawableProvider?,
    val cardType: String?,
    val cardNumber: String,
    val addedTime: Long,
    val resumptionTime: Long,
    val error: String?,
    val type: String
)
