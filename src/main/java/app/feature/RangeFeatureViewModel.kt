/*
 * Keeps a range selection for a feature and publishes it as a from/to map. The init block checks
 * the options type and fills in the bounds and the starting selection, and updateSelection then
 * changes the selection from the UI. Each change to rangeState or loadingState reruns the combine,
 * and observeState hands the emitted map to observers as LiveData.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureOptions
import ui.state.RangeFeatureUiState

class RangeFeatureViewModel(feature: Feature.Detail, ) : FeatureViewModel(feature) {

    /**
     * Starts in loading until the init coroutine copies in the option bounds.
     */
    protected val rangeState = MutableStateFlow(RangeFeatureUiState(isLoading = true))
    val rangeStateFlow = rangeState.asStateFlow()

    val loadingState = MutableStateFlow(false)
    private val liveState = combineTransform<RangeFeatureUiState, Boolean, Map<String, Any?>>(rangeState, loadingState) { state, extended ->
            if (extended) {
                // While loadingState is true, both ends are null whatever is selected.
                emit(mapOf("from" to null, "to" to null))
            } else {
                // Selections beyond the visible bounds are sent as the open ends 0 and 99
                val from = if (state.visibleMin > state.selectedMin) {
                    0
                } else {
                    state.selectedMin
                }

                // For example, visibleMax 40 with selectedMax 60 sends 99, while equal values keep
                // selectedMax.
                val to = if (state.visibleMax < state.selectedMax) {
                    99
                } else {
                    state.selectedMax
                }

                emit(mapOf("from" to from, "to" to to, ))
            }
    }.asLiveData(viewModelScope.coroutineContext)

    override fun observeState(): LiveData<Map<String, Any?>> {
        return liveState
    }

    protected val options: FeatureOptions.Range

    init {
        require(feature.options is FeatureOptions.Range) { "FeatureOptions must be `Range` type while ${feature.options}" }
        options = feature.options
        var range = options.selected
        // An empty saved selection falls back to the whole span, so from 0..10 and to 90..100 give
        // 0..100.
        if (range.isEmpty()) {
            range = IntRange(options.from.first, options.to.last)
        }
        viewModelScope.launch {
            rangeState.update {
                it.copy(
                    isLoading = false,
                    min = options.from.first,
                    max = options.to.last,
                    selectedMin = range.start,
                    selectedMax = range.endInclusive,
                )
            }
        }
    }

    fun updateSelection(minSelected: Int, maxSelected: Int) {
        viewModelScope.launch {
            // handled latches: it turns true once either bound differs from the previous value and
            // never goes back, so updating 10..20 to 10..20 leaves it unchanged.
            rangeState.update { prev ->
                prev.copy(selectedMin = minSelected, selectedMax = maxSelected, handled = prev.handled || minSelected != prev.selectedMin || maxSelected != prev.selectedMax)
            }
        }
    }
}
