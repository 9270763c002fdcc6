/*
 * Parcelable record of one transfer channel with its id, name and ico string.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentTransferChannel(
        val id : Int,
        val name : String,
        val ico : String
) : Parcelable
