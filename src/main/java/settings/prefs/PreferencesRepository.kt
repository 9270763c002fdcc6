/*
 * Declares a contract in which two methods return flows of setting-item lists and suspend methods
 * write single values, refresh account data, or resolve a PropertyKey. Every result is wrapped in
 * FeatureResult.
 */
package settings.prefs

import app.account.AccountInfo
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.utils.interfaces.SettingItem

/** Account, general and notification settings, read as flows and written one key at a time. */
interface PreferencesRepository {
    fun observeAccountSettings(): Flow<FeatureResult<List<SettingItem>>>
    fun observeNotificationSettings(): Flow<FeatureResult<List<SettingItem>>>
    suspend fun setGeneralSetting(key: String, value: Boolean): FeatureResult<Unit>
    suspend fun setGeneralStringSetting(key: String, value: String): FeatureResult<Unit>
    /**
     * Unlike general settings, notification settings take only Boolean values and have no String
     * variant.
     */
    suspend fun setNotificationSetting(key: String, value: Boolean): FeatureResult<Unit>
    suspend fun refreshAccountSettings(): FeatureResult<AccountInfo>
    suspend fun resolvePreference(key: SettingItem.PropertyKey): FeatureResult<SettingItem>
    suspend fun reportMissingPreference(key: SettingItem.PropertyKey): FeatureResult<SettingItem>
}
