package app.feature

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

// Forwards the writes flow of each emitted user id.
class ChannelSwitchCollector(
    private val collector: FlowCollector<Any?>,
    private val conversation: ConversationViewModel2,
) : FlowCollector<Int> {
    /**
     * emitAll suspends until that user's writes flow completes, so later ids wait behind it.
     */
    override suspend fun emit(value: Int) {
        val t = conversation.userWritesUseCase.writesFor(value)
        collector.emitAll(t)
    }
}
