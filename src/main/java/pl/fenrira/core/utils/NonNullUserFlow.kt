/*
 * Filters a flow of nullable users down to the non-null ones, skipping each null emission.
 */
package pl.fenrira.core.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.User

class NonNullUserFlow(val source: Flow<User?>) : Flow<User> {
    override suspend fun collect(collector: FlowCollector<User>) {
        source.collect { user -> if (user != null) collector.emit(user) }
    }
}
