/*
 * Wraps cams view data for lists, widening its Int id to the stable id.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.github.nitrico.lastadapter.StableId
import kotlinx.parcelize.Parcelize

@Parcelize
data class UICamsView(
    val data: CamsViewData,
    override val stableId: Long = data.id.toLong()
) : Parcelable, StableId
