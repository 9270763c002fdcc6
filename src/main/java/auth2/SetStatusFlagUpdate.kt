/*
 * Sets bit 0x100 in status, mutating and returning the same user.
 */
package auth2

import pl.fenrira.core.models.User

internal object SetStatusFlagUpdate : (User) -> User {
    override fun invoke(user: User): User = user.apply { status = status or 0x100 }
}
