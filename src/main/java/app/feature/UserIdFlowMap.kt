/*
 * On each collect, this Int flow collects the upstream metadata through UserIdMapCollector, so
 * every id, including 0, reaches the collector.
 */
package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.UserMetadata

class UserIdFlowMap(
    private val upstream: Flow<UserMetadata>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(UserIdMapCollector(collector))
    }
}
