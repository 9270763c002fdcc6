/*
 * Wraps a chat message for list display, using the message id as stable id.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.github.nitrico.lastadapter.StableId
import kotlinx.parcelize.Parcelize

@Parcelize
data class UICamMessage(
    val data: ChatMessage2,
    override val stableId: Long = data.id
) : Parcelable, StableId
