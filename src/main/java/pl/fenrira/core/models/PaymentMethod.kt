/*
 * Describes one payment method the user can pick, read from JSON; PaymentMethodTypeDeserializer
 * turns the "name" value into a PaymentMethodType, which also serves as the item's key.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.utils.interfaces.KeyedItem
import pl.fenrira.core.sync.deserializers.PaymentMethodTypeDeserializer

@Parcelize
data class PaymentMethod(
        @SerializedName("name") @JsonAdapter(PaymentMethodTypeDeserializer::class) val type: PaymentMethodType,
        val label: String,
        val ico: String
) : Parcelable, KeyedItem {
    /**
     * Two methods with the same type share a key.
     */
    override val key: PaymentMethodType
        get() = type
}
