/*
 * Holds the four User1 properties in a data class that can be parcelled.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BaseUser(
    override val id: Int,
    override val login: String,
    override val avatar: String?,
    override val star: Int
) : User1, Parcelable
