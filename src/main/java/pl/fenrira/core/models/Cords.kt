package pl.fenrira.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A named place of the user or a profile: x is the longitude, y the latitude. */
@Parcelize
data class Cords(val name: String?, val x: Double, val y: Double) : Parcelable
