/*
 * Forwards each UserMetadata's id unchanged to the Int collector, and an id of 0 is passed on as
 * well.
 */
package app.feature

import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.UserMetadata

class UserIdMapCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<UserMetadata> {
    override suspend fun emit(value: UserMetadata) {
        collector.emit(value.id)
    }
}
