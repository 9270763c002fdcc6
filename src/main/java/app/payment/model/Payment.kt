/*
 * Holds one payment record; documentUri is nullable, so a record may carry no document.
 */
package app.payment.model

data class Payment(
    val id: Int,
    val days: Int,
    val amount: Float,
    val currency: String,
    val datetime: Long,
    val method: String,
    val name: String,
    val documentUri: String?
)
