package pl.fenrira.core.models

import android.os.Parcelable

/**
 * Parcelable contract for a live room shown to viewers.
 */
abstract class LiveRoom : Parcelable {
    abstract val id: Int
    abstract val viewerCount: Int
    abstract val user: AbsUserData
    abstract val description: String?
    abstract val tipsEnabled: Boolean
}
