/*
 * Holds a user's id and login, plus an avatar and star value that may be null.
 */
package pl.fenrira.core.feature.payment.data.remote.model

import androidx.annotation.Keep

@Keep
data class UserDto(
    val id: Int,
    val login: String,
    val avatar: String?,
    val star: Int?
)
