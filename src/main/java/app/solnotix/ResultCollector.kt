/*
 * Adapts FeatureResult values to plain lists for the wrapped collector; results that are neither
 * Success nor Error are ignored.
 */
package app.solnotix

import app.feature.FeatureResult
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger2

// Forwards loaded lists and logs load errors
internal class ResultCollector(
    private val collector: FlowCollector<List<*>>
) : FlowCollector<FeatureResult<*>> {
    override suspend fun emit(value: FeatureResult<*>) {
        when (value) {
            is FeatureResult.Success -> {
                // Success with null data emits nothing; non-list data throws ClassCastException.
                value.data?.let { collector.emit(it as List<*>) }
            }
            is FeatureResult.Error -> {
                val e = value.error
                Logger2.error(e)
            }
            else -> {}
        }
    }
}
