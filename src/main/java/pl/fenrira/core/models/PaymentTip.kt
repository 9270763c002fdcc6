/*
 * Describes one tip option: its amount and the icons shown when it is unselected and selected,
 * read from JSON.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.utils.interfaces.KeyedItem
import pl.fenrira.core.utils.interfaces.PaymentValue

@Parcelize
data class PaymentTip(
        override val value: Int,
        @SerializedName("ico") val ico: String,
        @SerializedName("ico_selected") val icoSelected: String
) : Parcelable, KeyedItem, PaymentValue {
    /**
     * The amount doubles as the key, so two tips with equal values share a key.
     */
    override val key: Int
        get() = value
}
