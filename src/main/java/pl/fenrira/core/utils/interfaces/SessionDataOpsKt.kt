/*
 * Helpers over a SessionRepository's data flow. The readers return the user or filter once a
 * predicate holds, checking a StateFlow's current value first and otherwise waiting for the first
 * matching emission. The writers rewrite one part of SessionData through updateData with copy.
 */
package pl.fenrira.core.utils.interfaces

import app.appbar.PushRegistrationHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.SessionData
import pl.fenrira.core.models.User

suspend fun SessionRepository.currentUser(predicate: (User) -> Boolean): User {
    // A state flow already holds the latest value, so it is checked before collecting.
    val current = this.data
    if (current is StateFlow<SessionData>) {
        val user = current.value.user
        if (predicate(user)) return user
    }
    // Suspends until an emitted user satisfies the predicate, and does not return if none ever
    // does.
    return this.data
        .map { data -> data.user }
        .first(predicate)
}

suspend fun SessionRepository.currentFilter(predicate: (Filter) -> Boolean): Filter {
    // A state flow already holds the latest value, so it is checked before collecting.
    val current = this.data
    if (current is StateFlow<SessionData>) {
        val filter = current.value.filter
        if (predicate(filter)) return filter
    }
    return this.data
        .map { data -> data.filter }
        .first(predicate)
}

suspend fun SessionRepository.updateUserLastSeen(transformer: (User) -> User): Unit {
    this.updateData {
        // The transformer runs first, so any datetimeLast it sets is overwritten with the current
        // timestamp.
        val user = user.let(transformer)
        user.datetimeLast = Counters.getCurrentTimestamp()

        copy(user = user)
    }
}

suspend fun SessionRepository.updateUser(transformer: User.() -> User): Unit {
    this.updateData {
        copy(user = user.transformer())
    }
}

suspend fun SessionRepository.updateFilter(transformer: (Filter) -> Filter): Unit {
    this.updateData {
        val filter = filter.let(transformer)

        copy(filter = filter)
    }
}

suspend fun SessionRepository.updateCounters(transformer: Counters.() -> Counters): Unit {
    this.updateData {
        // Only counters change here; user and filter are carried over by copy.
        val counters = counters.let(transformer)

        copy(counters = counters)
    }
}

/**
 * Emits, for every session update, the result of hasNoLocalisations on that update's user.
 */
fun observeUserValid(client: SessionRepository): Flow<Boolean> {
    return client.data
        .map { data -> PushRegistrationHelper.hasNoLocalisations(data.user) }
}
