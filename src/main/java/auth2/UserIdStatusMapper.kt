/*
 * Keys a user by its id and status, so either change counts.
 */
package auth2

import pl.fenrira.core.models.User

internal object UserIdStatusMapper : (User) -> Pair<Int, Int> {
    override fun invoke(user: User): Pair<Int, Int> = user.id to user.status
}
