/*
 * Memoizes SessionLoader results per login, so all callers for one login share a single StateFlow
 * running in cacheScope. The map only grows here. Sharing stops ttlMillis after the last
 * subscriber leaves and resumes on the next subscription.
 */
package app.actions

import app.feature.FeatureResult
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import pl.fenrira.core.models.UserProfile

class UserFlowCache(
    private val impl: SessionLoader,
    private val cacheScope: CoroutineScope,
    private val ttlMillis: Long,
) : SessionLoader {

    private val cache = ConcurrentHashMap<String, Flow<FeatureResult<UserProfile>>>()

    // One shared state flow per login, created lazily under the cache lock.
    override fun load(userLogin: String): Flow<FeatureResult<UserProfile>> {
        synchronized(cache) {
            val cachedFlow = cache[userLogin]
            if (cachedFlow != null) {
                return cachedFlow
            }

            val newFlow = impl.load(userLogin) as Flow<FeatureResult<UserProfile>>

            // After the upstream stops, the StateFlow keeps its last value, so a returning
            // subscriber sees that value first rather than Loading.
            val result = newFlow.stateIn(
                scope = cacheScope,
                started = SharingStarted.WhileSubscribed(ttlMillis),
                initialValue = FeatureResult.loading()
            )

            cache[userLogin] = result
            return result
        }
    }
}
