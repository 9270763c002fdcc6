/*
 * Emits exactly one value, the repository's current search-notification setting, into the given
 * collector, suspending until the collector accepts it.
 */
package pl.fenrira.core.feature.settings.presentation

import kotlinx.coroutines.flow.FlowCollector

class FlowCollectLambda(
    private val viewModel: SettingsViewModel2
) {
    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        collector.emit(viewModel.preferencesRepository.isSearchNotificationEnabled())
    }
}
