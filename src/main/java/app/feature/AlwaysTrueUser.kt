/*
 * Matches every User, since matchUser ignores its argument and returns true.
 */
package app.feature

import pl.fenrira.core.models.User

class AlwaysTrueUser {
    fun matchUser(user: User): Boolean {
        return true
    }
}
