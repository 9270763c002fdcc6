/*
 * Collects feature results and forwards the data list of each Success whose data is non-null to
 * the LiveData scope; any other result, or null data, emits nothing.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import ui.state.DescriptionUiState

private class StreamItemsCollector(private val profile: ProfileViewModel, private val downstream: LiveDataScope<Any?>) : FlowCollector<FeatureResult<*>> {
    override suspend fun emit(value: FeatureResult<*>) {
        if (value is FeatureResult.Success) {
            val rawRange = value.data ?: return
            // The first description item, if any, becomes the current refreshing state
            rawRange.find { it is DescriptionUiState } ?.let {
                profile.refreshingState.update { _ -> it as DescriptionUiState }
            }
            // refreshingState is updated before the list is emitted, and only when a description
            // exists; otherwise it keeps its previous value.
            downstream.emit(rawRange)
        }
    }
}
