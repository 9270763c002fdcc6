/*
 * Plain value holder for a payment card: id, name, number, type and icon string.
 */
package app.payment.model

data class PaymentCard2(
    val id: Int,
    val name: String,
    val number: String,
    val type: String,
    val ico: String
)
