/*
 * The last payment method used: the "payment_method" JSON value goes through
 * PaymentMethodTypeDeserializer, and the transfer channel may be absent.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.deserializers.PaymentMethodTypeDeserializer

data class LastPaymentMethod(
    @SerializedName("payment_method")
    @JsonAdapter(PaymentMethodTypeDeserializer::class)
    val paymentMethod: PaymentMethodType,
    val channel: PaymentTransferChannel?
)
