/*
 * True only when the user id is non-zero, so 0 counts as absent.
 */
package app.feature

import pl.fenrira.core.models.UserMetadata

class NonZeroIdCheck {
    suspend fun invokeWith(user: UserMetadata): Boolean {
        return user.id != 0
    }
}
