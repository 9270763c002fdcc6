/*
 * Wraps a Parcelable as a Keyed item whose hash comes from its key, or zero when the key is
 * absent.
 */
package pl.fenrira.core.utils.interfaces

import android.os.Parcelable

abstract class ParcelableKeyItem(
    val obj: Parcelable
) : Keyed {

    override fun hashCode(): Int {
        return key?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }
}
