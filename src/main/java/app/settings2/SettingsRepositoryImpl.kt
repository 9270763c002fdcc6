/*
 * Reads and writes account, general and notification settings by joining remote-backed sources
 * with preference stores that share the app's default SharedPreferences. Each source exposes a
 * data flow; the observe methods merge several of these with combine and wrap the merged lists in
 * FeatureResult.success, sorting only the account view. The setters look a key up with submit
 * across sources in a fixed order and write the value through the first source that returns
 * non-null. The two inner sources load their lists over the network and push each change back
 * through the API in shouldSync.
 */
package app.settings2

import android.app.Application
import androidx.preference.PreferenceManager
import app.account.AccountInfo
import app.feature.FeatureResult
import app.settings.api.AccountSettingsApi
import app.settings.api.PreferencesResponse
import app.settings.api.PreferencesSyncBase
import app.settings.toPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import pl.fenrira.core.extensions.getOrDefault
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.extensions.toInt
import pl.fenrira.core.feature.settings.data.remote.AccountSettingsApiResponse
import pl.fenrira.core.utils.interfaces.NotificationSettings
import pl.fenrira.core.utils.interfaces.PagedSource
import pl.fenrira.core.utils.interfaces.SettingItem
import settings.prefs.SharedPreferencesRepository
import settings.prefs.PreferencesRepository

class SettingsRepositoryImpl(
    private val application: Application,
    private val api: AccountSettingsApi
) : PreferencesRepository {
    /**
     * Inner class instance, so its network calls go through this repository's api.
     */
    private val emailSource: PagedSource = EmailSettingsSource()
    /**
     * Three stores read the same default SharedPreferences and differ only in the
     * NotificationSettings group passed in.
     */
    private val pushSettingsStore: PagedSource = SharedPreferencesRepository(
        PreferenceManager.getDefaultSharedPreferences(application),
        NotificationSettings.inAppGroupLazy,
    )
    private val notificationSettingsStore: PagedSource = SharedPreferencesRepository(
        PreferenceManager.getDefaultSharedPreferences(application),
        NotificationSettings.systemGroupLazy,
    )

    private val generalSource: PagedSource = GeneralSettingsSource()

    private val accountSettingsStore: PagedSource = SharedPreferencesRepository(
        PreferenceManager.getDefaultSharedPreferences(application),
        NotificationSettings.internalGroupLazy
    )


    override fun observeAccountSettings(): Flow<FeatureResult<List<SettingItem>>> {
        // combine emits nothing until both sources have emitted at least once, then re-emits on
        // every later change; general items come before account items before sorting.
        val combined = combine(generalSource.data, accountSettingsStore.data) { list, list2 -> list + list2 }

        return SortedPreferencesFlow(combined)
    }

    /**
     * The key is built with a boxed Boolean return type, so submit matches on both the name and
     * that type.
     */
    override suspend fun setGeneralSetting(
        key: String,
        value: Boolean
    ): FeatureResult<Unit> {
        val clazz = Boolean::class.javaObjectType
        val propertyKey = SettingItem.PropertyKey(
            name = key,
            returnType = clazz,
        )
        // General settings are tried first, so a key present in both sources is written only to
        // the general one.
        if(generalSource.submit(propertyKey) != null) {
            generalSource.fetch {
                it.put(propertyKey, clazz, value)
            }
            return FeatureResult.success(Unit)
        } else if(accountSettingsStore.submit(propertyKey) != null) {
            accountSettingsStore.fetch {
                it.put(propertyKey, clazz, value)
            }
            return FeatureResult.success(Unit)
        } else {
            // Keys missing from both sources return an error instead of throwing.
            return FeatureResult.errorFromMessage("Preference `${propertyKey.name}` not found in general settings")
        }
    }

    override suspend fun reportMissingPreference(key: SettingItem.PropertyKey): FeatureResult<SettingItem> {
        // Always fails for the given key; the second argument to Error is null.
        return FeatureResult.Error(IllegalStateException("Preference for $key not found."), null)
    }

    /**
     * The lookup key still carries a Boolean return type while the value is a String and is put
     * with Any as its class; only the general source is searched.
     */
    override suspend fun setGeneralStringSetting(key: String, value: String): FeatureResult<Unit> {
        val clazz = Boolean::class.javaObjectType
        val propertyKey = SettingItem.PropertyKey(
            name = key,
            returnType = clazz,
        )
        if(generalSource.submit(propertyKey) != null) {
            generalSource.fetch {
                it.put(propertyKey, Any::class.java, value)
            }
            return FeatureResult.success(Unit)
        } else {
            return FeatureResult.errorFromMessage("Preference `${propertyKey.name}` not found in general settings")
        }
    }

    /**
     * Sources are tried in the order email, system notification, then in-app push; the first one
     * whose submit returns non-null takes the write.
     */
    override suspend fun setNotificationSetting(key: String, value: Boolean): FeatureResult<Unit> {
        val clazz = Boolean::class.javaObjectType
        val propertyKey = SettingItem.PropertyKey(
            name = key,
            returnType = clazz,
        )
        if(emailSource.submit(propertyKey) != null) {
            emailSource.fetch {
                it.put(propertyKey, clazz, value)
            }
            return FeatureResult.success(Unit)
        } else if(notificationSettingsStore.submit(propertyKey) != null) {
            notificationSettingsStore.fetch {
                it.put(propertyKey, clazz, value)
            }
            return FeatureResult.success(Unit)
        } else if(pushSettingsStore.submit(propertyKey) != null) {
            pushSettingsStore.fetch {
                it.put(propertyKey, clazz, value)
            }
            return FeatureResult.success(Unit)
        } else {
            return FeatureResult.errorFromMessage("Preference `$key` not found in notification settings")
        }
    }

    override suspend fun refreshAccountSettings(): FeatureResult<AccountInfo> {
        // The mapper runs only on a response from getAccountSettings; requireNotNull throws
        // IllegalArgumentException when its result is null.
        val call = networkCallImpl(
            call = { api.getAccountSettings() },
            mapper = { apiResponse: AccountSettingsApiResponse ->
                requireNotNull(apiResponse.result).run {
                    // datetimeCreated is the local clock at mapping time, not a server value; the
                    // last two constructor arguments are passed positionally as null.
                    AccountInfo(
                        login = login,
                        datetimeCreated = System.currentTimeMillis(),
                        email = email,
                        pendingEmail = pendingEmail,
                        pendingType = pendingType,
                        googleId = googleId,
                        googleMail = googleEmail,
                        facebookId = facebookId,
                        null,
                        null
                    )
                }
            }
        )

        return call
    }

    override fun observeNotificationSettings(): Flow<FeatureResult<List<SettingItem>>> {
        // The combined list puts system notification items first, then email, then push; nothing
        // is emitted until all three flows have produced a value.
        val combined = combine(
            emailSource.data,
            notificationSettingsStore.data,
            pushSettingsStore.data,
        ) { list, list2, list3 ->
            list2 + list + list3
        }
        // No sorting is applied here, unlike observeAccountSettings.
        return PreferenceListFlow(combined)
    }

    /**
     * Only the push store and then the system notification store are searched; email settings are
     * never resolved here.
     */
    override suspend fun resolvePreference(key: SettingItem.PropertyKey): FeatureResult<SettingItem> {
        val preference = pushSettingsStore.submit(key)
        val result: FeatureResult<SettingItem>?
        if (preference != null) {
            result = FeatureResult.success(preference)
        } else {
            val notificationPreference = notificationSettingsStore.submit(key)
            if (notificationPreference != null) {
                result = FeatureResult.success(notificationPreference)
            } else {
                result =
                    FeatureResult.errorFromMessage("Preference `${key.name}` not found in notification settings")
            }
        }

        return result
    }

    inner class EmailSettingsSource : PreferencesSyncBase() {
        override suspend fun fetchPreferences(): List<SettingItem> {
            // Entries whose value's toPreference returns null are dropped by mapNotNull, so
            // unknown preference types vanish silently.
            val fetchAccount = networkCallImpl(
                call = {
                    api.getMailingSettings()
                },
                mapper = { apiResponse: PreferencesResponse ->
                    val content = requireNotNull(apiResponse.result)
                    val preferences = content.preferences
                    val collection = preferences.entries.mapNotNull { entry -> entry.value.toPreference(entry.key) }

                    collection
                }
            )

            // All mailing preferences are wrapped into a single e-mail group
            return fetchAccount.map { settings: List<SettingItem> ->
                mutableListOf<SettingItem>().apply {
                    // A successful load always yields exactly one group, even with no entries, in
                    // which case the group's value is empty; a failed load gives an empty list
                    // with no group, through getOrDefault.
                    add(SettingItem.Group(
                        key = "email_notification",
                        label = "email_notification",
                        value = mutableListOf<SettingItem>().apply {
                            addAll(settings)
                        }.toList()
                    ))
                }.toList()
            }.getOrDefault(emptyList<SettingItem>()) as List<SettingItem>
        }

        override suspend fun shouldSync(
            key: String,
            value: Any?
        ): Result<Any?> {
            // Null and every non-Boolean value throw before any network call is made.
            val hopefullyBoolean = value is Boolean
            if(!hopefullyBoolean) {
                throw IllegalArgumentException("Value is not boolean")
            }

            val setAccount = networkCallImpl(
                call = {
                    api.setMailingSetting(
                        key,
                        value
                    )
                },
                mapper = { _: Unit ->
                    Unit
                }
            )

            // On success the same value is echoed back in Result.success; an API error becomes
            // Result.failure carrying its error.
            if(setAccount is FeatureResult.Error) {
                return Result.failure(setAccount.error)
            } else {
                return Result.success(value)
            }
        }

    }

    inner class GeneralSettingsSource : PreferencesSyncBase() {
        override suspend fun fetchPreferences(): List<SettingItem> {
            val data = networkCallImpl(
                call = {
                    api.getGeneralSettings()
                },
                mapper = { apiResponse: PreferencesResponse ->
                    val content = requireNotNull(apiResponse.result)
                    val preferences = content.preferences
                    val collection = preferences.entries.mapNotNull { entry -> entry.value.toPreference(entry.key) }

                    collection
                }
            )

            // A failed network call yields an empty list rather than an error, so observers see no
            // general items.
            return data.getOrDefault(emptyList<SettingItem>()) as List<SettingItem>
        }

        /**
         * Dispatch is by runtime type: Boolean goes to setGeneralSetting with its key, String goes
         * to setCommentsSetting with the key ignored, and anything else, null included, throws.
         */
        override suspend fun shouldSync(
            key: String,
            value: Any?
        ): Result<Any?> {
            val isBoolean = value is Boolean
            val isString = value is String

            if(isBoolean) {
                val setGeneral = networkCallImpl(
                    call = {
                        api.setGeneralSetting(
                            key,
                            value,
                        )
                    },
                    mapper = { _: Unit ->
                        Unit
                    }
                )

                // The API error is turned into Result.failure; otherwise the value is passed back
                // unchanged.
                if(setGeneral is FeatureResult.Error) {
                    return Result.failure(setGeneral.error)
                }
                return Result.success(value)
            } else if(isString) {
                val setAccount = networkCallImpl(
                    call = {
                        api.setCommentsSetting(
                            value
                        )
                    },
                    mapper = { _: Unit ->
                        Unit
                    }
                )

                if(setAccount is FeatureResult.Error) {
                    return Result.failure(setAccount.error)
                } else {
                    return Result.success(value)
                }
            } else {
                // This throw leaves shouldSync as an exception, not a Result.failure.
                throw IllegalArgumentException("Unsupported value type $value")
            }
        }
    }

    /**
     * Adapts the merged list flow by passing each emission through a sorting collector; it never
     * emits an Error itself.
     */
    class SortedPreferencesFlow(
        private val flow: Flow<List<SettingItem>>
    ) : Flow<FeatureResult<List<SettingItem>>> {
        override suspend fun collect(collector: FlowCollector<FeatureResult<List<SettingItem>>>) {
            flow.collect(SortedPreferencesCollector(collector))
        }
    }

    class SortedPreferencesCollector(
        private val collector: FlowCollector<FeatureResult<List<SettingItem>>>
    ) : FlowCollector<List<SettingItem>> {
        override suspend fun emit(value: List<SettingItem>) {
            // sortedWith is stable, so items the comparator treats as equal keep the order
            // produced by the combine step.
            val sorted = value.sortedWith(PreferenceComparator())
            val emitted = collector.emit(
                FeatureResult.success(sorted)
            )

            // collector.emit returns Unit, so this just forwards its completion.
            return emitted
        }
    }

    /**
     * Wraps each list in success unchanged, with no reordering.
     */
    class PreferenceListFlow(
        private val flow: Flow<List<SettingItem>>
    ) : Flow<FeatureResult<List<SettingItem>>> {
        override suspend fun collect(collector: FlowCollector<FeatureResult<List<SettingItem>>>) {
            flow.collect(PreferenceListCollector(collector))
        }
    }

    /**
     * Same wrapping as SortedPreferencesCollector, without the sort.
     */
    class PreferenceListCollector(
        private val collector: FlowCollector<FeatureResult<List<SettingItem>>>
    ) : FlowCollector<List<SettingItem>> {
        override suspend fun emit(value: List<SettingItem>) {
            val emitted = collector.emit(
                FeatureResult.success(value)
            )

            return emitted
        }
    }

    // Non-select items come before select items
    class PreferenceComparator : Comparator<SettingItem> {
        /**
         * A null item is not a Select, so it is grouped with the non-select items; two items of
         * the same kind compare as 0.
         */
        override fun compare(o1: SettingItem?, o2: SettingItem?): Int {
            val v1 = o1 is SettingItem.Select
            val v2 = o2 is SettingItem.Select
            // Ordering depends only on the two Select flags after toInt, so within each group the
            // incoming order is kept.
            return compareValues(v1.toInt(), v2.toInt())
        }
    }
}
