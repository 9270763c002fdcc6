package pl.fenrira.core.utils

import app.feature.FeatureResult
import pl.fenrira.core.utils.interfaces.AsyncRequest
import pl.fenrira.core.utils.interfaces.SettingItem
import settings.prefs.PreferencesRepository

/**
 * Settings source backed by the preferences repository.
 * Falls back to the second lookup when the first one yields no value.
 * */
internal class PreferencesSettingsSource(
    private val preferencesRepository: PreferencesRepository,
) : AsyncRequest {

    override suspend fun getSettings(key: SettingItem.PropertyKey): SettingItem? =
        preferencesRepository.resolvePreference(key)
            .let { result ->
                if (result is FeatureResult.Success) {
                    // The non-local return skips loadSetting only when getSetting succeeds with
                    // non-null data. A Success with null data still falls through.
                    result.data?.let { return it }
                }
                // Any non-Success result from the second lookup maps to null.
                preferencesRepository.reportMissingPreference(key).run {
                    if (this is FeatureResult.Success) {
                        data
                    } else {
                        null
                    }
                }
            }
}
