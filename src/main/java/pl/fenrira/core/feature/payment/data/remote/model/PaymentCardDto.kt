/*
 * Holds one saved card from the payment reply, with equality, hashing and printing written by hand
 * over all six fields, so equal cards hash alike.
 */
package pl.fenrira.core.feature.payment.data.remote.model

import com.google.gson.annotations.SerializedName

class PaymentCardDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("card_number")
    val cardNumber: String,
    @SerializedName("card_type")
    val cardType: String,
    @SerializedName("added_at")
    val addedTime: Long,
    @SerializedName("ico")
    val ico: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Kotlin classes are final by default, so only PaymentCardDto instances pass this check.
        if (other !is PaymentCardDto) return false

        if (id != other.id) return false
        if (type != other.type) return false
        if (cardNumber != other.cardNumber) return false
        if (cardType != other.cardType) return false
        if (addedTime != other.addedTime) return false
        if (ico != other.ico) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from id and folds in each field as 31 times the running total plus that field's
        // hash. For example, id 2 becomes 62 plus the type hash, and a null ico adds 0.
        var result = id
        result = 31 * result + type.hashCode()
        result = 31 * result + cardNumber.hashCode()
        result = 31 * result + cardType.hashCode()
        result = 31 * result + addedTime.hashCode()
        result = 31 * result + (ico?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PaymentCardDto(id=$id, type=$type, cardNumber=$cardNumber, cardType=$cardType, addedTime=$addedTime, ico=$ico)"
    }
}
