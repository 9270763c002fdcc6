package app.feature

import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.ViewMethod

/**
 * Emits true only when enabled and the view method is not the first one.
 */
internal class ViewMethodFlagContinuation {
    suspend fun startWith(
        collector: FlowCollector<Boolean>,
        viewMethod: ViewMethod,
        enabled: Boolean
    ) {
        // Ordinal zero is treated as the first view method, so it never yields true even when
        // enabled.
        collector.emit(enabled && viewMethod.ordinal != 0)
    }
}
