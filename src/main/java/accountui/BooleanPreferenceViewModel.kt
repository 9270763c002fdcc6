/*
 * Turns the notification settings stream into plain lists of labelled toggle items, and saves
 * toggle changes. The repository flow passes through ToggleFlowWrapper, whose ToggleFlowMapper
 * labels each result's items and rebuilds the FeatureResult. LabelFlowWrapper then unwraps each
 * result through LabelFlowMapper. Both wrappers are cold: upstream collection starts only when
 * toggleFlow is collected, once for each collector. Saving happens in its own coroutine and does
 * not touch the flow.
 */
package accountui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.ui.interfaces.LabelProvider
import pl.fenrira.core.utils.interfaces.SettingItem
import settings.prefs.PreferencesRepository

/**
 * ViewModel for handling the toggle preference list, utilizing coroutines for data operations.
 *
 * @property preferencesRepository The preference repository for handling saving and retrieving preferences.
 * @property labeler Provides labels for preference items.
 */
class BooleanPreferenceViewModel(
    private val preferencesRepository: PreferencesRepository,
    private val labeler: LabelProvider,
): ViewModel() {
    /**
     * Nothing is collected at construction. Results for which getOrNull yields no list are
     * dropped, so subscribers only ever receive lists.
     */
    val toggleFlow: Flow<List<SettingItem>> =
        LabelFlowWrapper(preferencesRepository.observeNotificationSettings().toLabeledItems(labeler))

    /**
     * Only Boolean values are written; any other type is ignored without error. The write runs
     * asynchronously in viewModelScope, so it is cancelled if the ViewModel is cleared first.
     */
    fun saveToggle(preference: SettingItem, newValue: Any) {
        when (newValue) {
            is Boolean -> viewModelScope.launch {
                preferencesRepository.setNotificationSetting(preference.key, newValue) }
            else -> {}
        }
    }

    /**
     * This only wraps the flow; labelling happens later, per emission, during collection.
     */
    private fun Flow<FeatureResult<List<SettingItem>>>.toLabeledItems(labeler: LabelProvider) =
        ToggleFlowWrapper(this, labeler)

    private class ToggleFlowWrapper(
        private val flow: Flow<FeatureResult<List<SettingItem>>>,
        private val labeler: LabelProvider,
    ): Flow<FeatureResult<List<SettingItem>>> {
        override suspend fun collect(
            collector: FlowCollector<FeatureResult<List<SettingItem>>>
        ) {
            // Every upstream emission goes through a fresh mapper bound to this collector, so
            // labelling runs once per value per collector.
            flow.collect(ToggleFlowMapper(collector, labeler))
        }
    }

    /**
     * Rebuilds each result through the factory. A Success status Int becomes true only when it
     * equals 1 (for example, 0 or 2 give false). Error keeps its throwable and labels its optional
     * data. Loading carries nothing forward.
     */
    private class ToggleFlowMapper(
        private val collector: FlowCollector<FeatureResult<List<SettingItem>>>,
        private val labeler: LabelProvider,
    ): FlowCollector<FeatureResult<List<SettingItem>>> {
        /**
         * Success results must carry data here; a null list throws a
         * NullPointerException and ends the collection. Error results may carry no data.
         */
        override suspend fun emit(value: FeatureResult<List<SettingItem>>) = collector.emit(
            when (value) {
                is FeatureResult.Success -> FeatureResult.factory.successWithStatus(
                    data = value.data!!.mapLabels(labeler),
                    status = value.status == 1
                )
                is FeatureResult.Error -> FeatureResult.factory.errorFromThrowable(
                    throwable = value.error,
                    data = value.data?.mapLabels(labeler),
                )
                is FeatureResult.Loading -> FeatureResult.factory.loading()
            }
        )
    }

    private class LabelFlowWrapper(
        private val flow: Flow<FeatureResult<List<SettingItem>>>
    ): Flow<List<SettingItem>> {
        override suspend fun collect(
            collector: FlowCollector<List<SettingItem>>
        ) {
            // Unwraps results into bare lists for the UI.
            flow.collect(LabelFlowMapper(collector))
        }
    }

    private class LabelFlowMapper(
        private val collector: FlowCollector<List<SettingItem>>
    ): FlowCollector<FeatureResult<List<SettingItem>>> {
        /**
         * The nullable cast lets a null from getOrNull skip the emit, rather than pass null
         * downstream.
         */
        override suspend fun emit(value: FeatureResult<List<SettingItem>>) {
            (value.getOrNull() as List<SettingItem>?)?.let { collector.emit(it) }
        }
    }
}
