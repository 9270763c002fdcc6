/*
 * Maps UserMetadata to Int ids for UserIdFlow, passing each value's id downstream unless it is 0.
 */
package app.feature

import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.UserMetadata

class UserIdCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<UserMetadata> {
    override suspend fun emit(value: UserMetadata) {
        // Metadata without a user id (id 0) is skipped
        val id = if (value.id == 0) null else value.id
        if (id != null) {
            collector.emit(id)
        }
    }
}
