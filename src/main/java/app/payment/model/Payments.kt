/*
 * Groups an optional subscription and optional card list with a non-null payment history.
 */
package app.payment.model

data class Payments(
    val subscription: Subscription?,
    val cards: List<PaymentCard2>?,
    val history: List<Payment>
)
