/*
 * Feeds each upstream user id to ChannelSwitchCollector, which emits that user's writes flow into
 * the collector before the next id is read.
 */
package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlatMapLatestLambda(
    private val upstream: Flow<Int>,
    private val conversation: ConversationViewModel2,
) {
    suspend fun invokeWith(collector: FlowCollector<Any?>) {
        val userIdCollector = ChannelSwitchCollector(collector, conversation)
        upstream.collect(userIdCollector)
    }
}
