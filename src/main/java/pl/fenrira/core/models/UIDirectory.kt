/*
 * Wraps a directory for lists; only a LocalDirectory supplies its own id as stable id, while all
 * others share -1.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.github.nitrico.lastadapter.StableId
import kotlinx.parcelize.Parcelize

@Parcelize
class UIDirectory<D : AbstractDirectory<*>>(
    val data: D,
    override val stableId: Long = if (data is LocalDirectory) data.id else -1
) : Parcelable, StableId
