/*
 * Publishes account preferences, adjusted for the current user, as plain lists of labelled items,
 * and saves edits. combine pairs the latest user with the latest settings result and passes both
 * to labelAndLockedItemsMapper. That function labels the items and may unlock disabled single
 * items. PreferenceFlowWrapper and PreferenceFlowMapper then unwrap each result, dropping those
 * without a list. Because of combine, nothing is emitted until both sources have produced a value.
 * After that, a change in either source re-maps the latest settings.
 */
package accountui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.comments.UserRepository
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.interfaces.LabelProvider
import pl.fenrira.core.utils.interfaces.SettingItem
import settings.prefs.PreferencesRepository

/**
 * ViewModel for handling the preference list, utilizing coroutines for data operations.
 *
 * @property preferencesRepository The preference repository for handling saving and retrieving preferences.
 * @property userRepository The user repository providing the current user.
 * @property labeler Provides labels for preference items.
 */
class PreferenceListViewModel(
    private val preferencesRepository: PreferencesRepository,
    private val userRepository: UserRepository,
    private val labeler: LabelProvider,
): ViewModel() {
    /**
     * If the user gains premium, the current settings are re-emitted with their locked items
     * enabled, without a new settings value.
     */
    val preferenceFlow: Flow<List<SettingItem>> = PreferenceFlowWrapper(
       combine(
            userRepository.userFlow,
            preferencesRepository.observeAccountSettings(),
            ::labelAndLockedItemsMapper
        )
    )

    fun savePreference(preference: SettingItem, newValue: Any) {
        viewModelScope.launch {
            // Boolean and String values go to separate repository setters. Any other type still
            // launches a coroutine, which simply does nothing.
            when (newValue) {
                is Boolean -> preferencesRepository.setGeneralSetting(preference.key, newValue)
                is String -> preferencesRepository.setGeneralStringSetting(preference.key, newValue)
            }
        }
    }

    /** Labels the items; disabled single items become enabled only for premium users. */
    private fun labelAndLockedItemsMapper(
        user: User,
        items: FeatureResult<List<SettingItem>>
    ): FeatureResult<List<SettingItem>> {
        // Labelling runs first, then only disabled Single items are touched. With a premium user a
        // disabled item becomes enabled; otherwise its copy stays disabled. Enabled and non-Single
        // items pass through unchanged.
        fun mapItems(elements: List<SettingItem>) =
            elements.mapLabels(labeler)
                .map { item ->
                    when (item) {
                        is SettingItem.Single -> {
                            if (!item.isEnabled) {
                                item.copy(isEnabled = user.hasPremium())
                            } else item
                        }
                        else -> item
                    }
                }

        // Unlike the toggle mapper, a Success with null data stays null here instead of throwing.
        // A status of 1 maps to true, and any other status maps to false.
        return when (items) {
            is FeatureResult.Success -> FeatureResult.factory.successWithStatus(
                data = items.data?.let { mapItems(it) },
                status = items.status == 1
            )
            is FeatureResult.Error -> FeatureResult.factory.errorFromThrowable(
                throwable = items.error,
                data = items.data?.let { mapItems(it) },
            )
            is FeatureResult.Loading -> FeatureResult.factory.loading()
        }
    }

    private class PreferenceFlowWrapper(private val flow: Flow<FeatureResult<List<SettingItem>>>): Flow<List<SettingItem>> {
        override suspend fun collect(
            collector: FlowCollector<List<SettingItem>>
        ) {
            // Each collection re-collects the combined flow, so every collector starts its own
            // upstream subscription.
            flow.collect(PreferenceFlowMapper(collector))
        }
    }

    private class PreferenceFlowMapper(private val collector: FlowCollector<List<SettingItem>>): FlowCollector<FeatureResult<List<SettingItem>>> {
        /**
         * Results whose getOrNull is null produce no emission, so collectors see only lists.
         */
        override suspend fun emit(value: FeatureResult<List<SettingItem>>) {
            (value.getOrNull() as List<SettingItem>?)?.let { collector.emit(it) }
        }
    }
}
