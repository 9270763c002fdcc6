package pl.fenrira.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A guest watching a camera stream; passed in a Bundle to the guest menu and the kick request. */
@Parcelize
data class CamGuest(var id: Int = 0, var login: String? = null) : Parcelable
