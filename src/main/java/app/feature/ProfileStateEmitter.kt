package app.feature

import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.extensions.getOrNull

/**
 * Emits the result's value, or null, to the collector.
 */
internal class ProfileStateEmitter(
    private val collector: FlowCollector<Any?>
) : FlowCollector<FeatureResult<*>> {
    override suspend fun emit(value: FeatureResult<*>) {
        // A result with no value is still emitted as null rather than dropped.
        collector.emit(value.getOrNull())
    }
}
