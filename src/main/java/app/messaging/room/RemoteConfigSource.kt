package app.messaging.room

import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Implements SendRepository by reading a single Remote Config flag, while the three intervals are
 * fixed constants rather than fetched values.
 */
class RemoteConfigSource : SendRepository {

    /**
     * Constructing this class requires the default FirebaseApp to be initialized already.
     */
    private val firebaseApp = FirebaseApp.getInstance()

    private val remoteConfig = FirebaseRemoteConfig.getInstance(firebaseApp)

    override suspend fun getOneMinuteFetchInterval() = 1.minutes

    override suspend fun getFiveMinuteFetchInterval() = 5.minutes

    override suspend fun getThirtySecondFetchInterval() = 30.seconds

    /**
     * The fetch, activation and read share one 10000 ms limit, and the function throws only on
     * cancellation.
     */
    override suspend fun fetchDisappearingMessageEnabled(): Boolean = withTimeoutOrNull(10000L) {
        try {
            remoteConfig.fetchAndActivate().await()
            // Read after activation, so a successful fetch's value is returned.
            remoteConfig.getBoolean("isDisappearingMessageEnabled")
        } catch (e: Throwable) {
            // Cancellation is passed on; any other failure returns false
            if (e is CancellationException) throw e
            false
        }
    } ?: false // If timeout, return false
}
