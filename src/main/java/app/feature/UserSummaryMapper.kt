/*
 * Reduces a user to a two-element list holding its id and login.
 */
package app.feature

import pl.fenrira.core.models.User

private object UserSummaryMapper : (User) -> List<Any?> {
    override fun invoke(user: User): List<Any?> {
        return listOf(user.id, user.login)
    }
}
