/*
 * Describes one completed payment: amount, currency, method, covered days, completion time and an
 * optional name and document link. Equality, hashing and printing are written by hand across all
 * eight fields.
 */
package pl.fenrira.core.feature.payment.data.remote.model

import com.google.gson.annotations.SerializedName

class PaymentDto(
    @SerializedName("id") val id: Int,
    @SerializedName("days") val days: Int,
    @SerializedName("amount") val amount: Float,
    @SerializedName("currency") val currency: String,
    @SerializedName("method") val method: String,
    @SerializedName("name") val name: String?,
    @SerializedName("payment_completed_at") val paymentTime: Long,
    @SerializedName("document_url") val documentUri: String?
) {
    override fun hashCode(): Int {
        var result = id
        // Int fields such as id and days enter the hash as they are, while the Float and Long
        // fields use their own hashCode. A null name or documentUri adds 0, and the running total
        // wraps on Int overflow.
        result = 31 * result + days
        result = 31 * result + amount.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + paymentTime.hashCode()
        result = 31 * result + (documentUri?.hashCode() ?: 0)
        return result
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentDto) return false

        if (id != other.id) return false
        if (days != other.days) return false
        // Amounts are compared with compareTo, and any non-zero result makes the payments unequal.
        // Even a small rounding difference in the Float therefore counts.
        if (amount.compareTo(other.amount) != 0) return false
        if (currency != other.currency) return false
        if (method != other.method) return false
        if (name != other.name) return false
        if (paymentTime != other.paymentTime) return false
        if (documentUri != other.documentUri) return false

        return true
    }

    override fun toString(): String {
        return "PaymentDto(id=$id, days=$days, amount=$amount, currency=$currency, method=$method, name=$name, paymentTime=$paymentTime, documentUri=$documentUri)"
    }
}
