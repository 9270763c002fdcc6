/*
 * On each collect, this Int flow collects the upstream metadata through UserIdCollector, so ids of
 * 0 never reach the collector.
 */
package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.UserMetadata

class UserIdFlow(
    private val upstream: Flow<UserMetadata>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(UserIdCollector(collector))
    }
}
