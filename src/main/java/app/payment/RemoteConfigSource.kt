/*
 * Reads payment feature flags from Firebase Remote Config. Each query first fetches and activates
 * the latest values, suspending until that task completes, and then reads one boolean key. The
 * settings applied at construction set a two-minute minimum fetch interval. Repeated queries
 * within that window are answered from the values already fetched.
 */
package app.payment

import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.tasks.await

class RemoteConfigSource : PaymentSettings {
    private val firebaseApp: FirebaseApp = FirebaseApp.getInstance()
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance(firebaseApp)

    init {
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                // Refetch at most once every two minutes.
                .setMinimumFetchIntervalInSeconds(120)
                .build()
        )
    }

    override suspend fun shouldShowExternalOffer(): Boolean {
        // If the fetch task fails, await rethrows its exception to the caller instead of returning
        // a cached flag.
        remoteConfig.fetchAndActivate().await()
        return remoteConfig.getBoolean("shouldShowExternalOfferDialog")
    }

    override suspend fun shouldHideSavedCards(): Boolean {
        remoteConfig.fetchAndActivate().await()
        // Returns the inverse of the key, so a config value of true yields false.
        return !remoteConfig.getBoolean("hideSavedPaymentCards")
    }

    override suspend fun isNonGoogleBillingEnabled(): Boolean {
        remoteConfig.fetchAndActivate().await()
        return remoteConfig.getBoolean("isNonGoogleBillingEnabled")
    }

    override suspend fun shouldHideSubscription(): Boolean {
        remoteConfig.fetchAndActivate().await()
        // The key is inverted as for saved cards: hideSubscription set to false makes this return
        // true.
        return !remoteConfig.getBoolean("hideSubscription")
    }
}
