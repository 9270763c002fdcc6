/*
 * Backs a single-choice feature: selectItem finds the chosen id among the options' items and
 * publishes it as a one-element list through detail. transformItems turns each upstream pair of
 * item list and details text into exactly one map, which holds an id and, in some cases, the
 * details.
 */
package app.feature

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureItem
import pl.fenrira.core.models.FeatureOptions

class SingleFeatureViewModel(feature: Feature.Detail): FeatureDetailViewModel(feature) {

    private val itemsState = MutableStateFlow<List<FeatureItem>>(listOf())
    private val singleOptions: FeatureOptions.Single

    init {
        // Throws IllegalArgumentException for any other options type, so construction fails.
        require(feature.options is FeatureOptions.Single) { "FeatureOptions must be `Single` type while ${feature.options}" }
        singleOptions = feature.options
    }

    override fun transformItems(flow: Flow<Pair<List<FeatureItem>, String?>>) = object : Flow<Map<String, Any?>> {
        override suspend fun collect(collector: FlowCollector<Map<String, Any?>>) {
            flow.collect { (items, details) ->
                items.firstOrNull()?.let {
                    when(it) {
                        is FeatureItem.Selectable -> if (it.extended) {
                            collector.emit(mapOf("id" to it.id, "details" to details))
                        } else {
                            collector.emit(mapOf("id" to it.id))
                        }
                        else -> {
                            // Any other item with id 0 is sent without details.
                            if (it.id == 0L) {
                               collector.emit(mapOf("id" to 0))
                            } else {
                                collector.emit(mapOf("id" to it.id, "details" to details))
                            }
                        }
                    }
                } ?: collector.emit(mapOf("id" to 0))
            }
        }
    }

    override val detail: StateFlow<List<FeatureItem>>
        get() = itemsState

    fun selectItem(keys: Iterable<Any?>) {
        keys.firstOrNull()?.let {
            // Only the first key is used, and a non-null key that is not a Long fails this cast
            // with ClassCastException.
            val id = it as Long

            viewModelScope.launch(Dispatchers.IO) {
                // If no option item has this id, itemsState keeps its previous list.
                singleOptions.items.firstOrNull { it.id == id }?.let {
                    itemsState.emit(listOf(it))
                }
            }
        }
    }
}
