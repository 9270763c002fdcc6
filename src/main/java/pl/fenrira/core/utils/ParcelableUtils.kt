/*
 * Returns this value passed through ParcelUtil.roundTrip, cast back to T.
 */
package pl.fenrira.core.utils

import android.os.Parcelable

fun <T : Parcelable> T.unwrap(): T {
    return ParcelUtil.roundTrip(this) as T
}
