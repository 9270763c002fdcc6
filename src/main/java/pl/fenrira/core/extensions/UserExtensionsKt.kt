/*
 * Reads the current user from the repository's flow and applies in-place edits to the user or
 * counters through SessionFlows.
 */
package pl.fenrira.core.extensions

import android.content.Context
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.SessionFlows
import app.comments.UserRepository

// Returns the current user, waiting up to 10 seconds for it to be loaded if it isn't yet.
suspend fun fetchCurrentUser(userRepository: UserRepository): User {
    // An id of 0 marks a user that isn't loaded yet; any other id is returned at once.
    val uninitialized = userRepository.userFlow.value
    if (uninitialized.id != 0) {
        return uninitialized
    }

    // On timeout, the id-0 placeholder is returned instead of null, so callers always get a User.
    return withTimeoutOrNull(10000L) {
        userRepository.userFlow.filterNot {
            it.id == 0
        }.first()
    } ?: uninitialized
}

fun updateCounters(context: Context, block: Counters.() -> Unit) {
    SessionFlows.updateCounters(context) { it.apply(block) }
}

fun updateUser(context: Context, block: User.() -> Unit) {
    SessionFlows.updateUser(context) { it.apply(block) }
}
