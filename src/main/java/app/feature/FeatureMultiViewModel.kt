package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureItem
import pl.fenrira.core.models.FeatureOptions

class FeatureMultiViewModel(feature: Feature.Detail) : FeatureDetailViewModel(feature) {

    private val state = MutableStateFlow<List<FeatureItem.Checkable>>(emptyList())

    override val detail: StateFlow<List<FeatureItem.Checkable>>
        get() = state

    @Suppress("UNCHECKED_CAST")
    override fun transformItems(flow: Flow<Pair<List<FeatureItem>, String?>>): Flow<Map<String, Any?>> {
        return IdsMappingFlow(flow) as Flow<Map<String, Any?>>
    }

    /**
     * Keys are copied to a list first so the iterable is read once. The state is set at once, so a
     * save that follows the tap reads it (one set later on the IO pool could miss that save).
     */
    fun selectKeys(keys: Iterable<Long>) {
        val keyList = keys.toList()
        (feature.options as? FeatureOptions.Multi)?.let {
            // Keeps option order, not key order; keys with no matching item are dropped, and
            // non-Multi options leave the state unchanged.
            state.value = it.items.filter { item ->
                keyList.contains(item.key)
            }
        }
    }

    class IdsMappingFlow(
        private val flow: Flow<Any>,
    ) : Flow<Any> {
        override suspend fun collect(collector: FlowCollector<Any>) {
            flow.collect(IdsMappingCollector(collector))
        }

        class IdsMappingCollector(
            private val collector: FlowCollector<Any>,
        ) : FlowCollector<Any> {
            override suspend fun emit(value: Any) {
                // Assumes every upstream value is a Pair of feature items and a string; any other
                // shape fails the cast at runtime.
                val (features, other) = value as Pair<List<FeatureItem>, String>
                // Only item ids are sent downstream, under the "ids" key, with the string under
                // "other".
                collector.emit(mapOf("ids" to features.map { it.id }, "other" to other))
            }
        }
    }
}
