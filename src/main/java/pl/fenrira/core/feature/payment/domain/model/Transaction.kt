/*
 * Wraps a purchased ProductItem with an id and an optional external token, compares them by value,
 * and flattens them into the Internal record. The companion object turns Internal into a JSON
 * string and back through a caller-supplied Serializer.
 */
package pl.fenrira.core.feature.payment.domain.model

import androidx.annotation.Keep
import app.payment.model.ProductItem
import pl.fenrira.core.utils.Serializer

class Transaction(
    val id: Int,
    private val input: ProductItem,
    private val externalTransactionToken: String? = null
) {

    /**
     * Two transactions are equal only when id, input and token all match, and a null token matches
     * only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Transaction) return false

        if (id != other.id) return false
        if (input != other.input) return false
        if (externalTransactionToken != other.externalTransactionToken) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, so equal transactions hash alike; a null
     * token adds 0.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + input.hashCode()
        result = 31 * result + (externalTransactionToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Transaction(id=$id, input=$input, externalTransactionToken=$externalTransactionToken)"
    }

    /**
     * The token and other ProductItem fields are dropped here, so a Transaction cannot be rebuilt
     * from Internal or its JSON.
     */
    fun toInternal() = Internal(id, input.quantity, input.product.id)

    @Keep
    data class Internal(
        val id: Int,
        val userId: Int,
        val tag: String
    )

    companion object {

        // Converts between Internal and its JSON form.
        fun toJson(jsonConverter: Serializer, internal: Internal): String {
            return jsonConverter.serialize(internal, Internal::class.java)
        }

        fun fromJson(jsonConverter: Serializer, json: String): Internal {
            // The cast throws ClassCastException if the serializer returns some other type.
            return jsonConverter.deserialize(json, Internal::class.java) as Internal
        }
    }
}
