package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow mapping each result of the source to its value or null.
 */
internal class ProfileStateFlow(
    private val source: Flow<FeatureResult<*>>
) : Flow<Any?> {
    /**
     * Each collect call collects the source anew through a new ProfileStateEmitter.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(ProfileStateEmitter(collector))
    }
}
