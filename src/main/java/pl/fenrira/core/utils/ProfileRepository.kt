/*
 * Loads a user's profile in two network steps, first the dynamic part by login and then the static
 * part by that login and timestamp, and serves it through a shared store built over an observed
 * cache. fetchWith hands the store an update that only reports the current profile to a callback.
 * sendWith fetches fresh data, reports it, then writes it into the store. observe turns store
 * results into a stream of loaded profiles. All work runs on the IO dispatcher under a supervisor
 * job, so one failing child coroutine does not cancel the scope or its siblings.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.models.DynamicProfilData
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.sync.CacheSyncer
import pl.fenrira.core.sync.ObservedMap
import pl.fenrira.core.sync.createSharedStore
import pl.fenrira.core.utils.interfaces.DataRepository
import pl.fenrira.core.utils.interfaces.LegacyApiService
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext
import retrofit2.await
import pl.fenrira.core.sync.interfaces.StoreResult
import wk.SimpleRequest

class ProfileRepository(
    private val service: LegacyApiService
) : DataRepository, CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()
    private val cache = ObservedMap<String, StaticProfilData>(10)
    private val syncManager = CacheSyncer(cache, this::fetchProfile).createSharedStore(
        this,
        10000L
    )

    private suspend fun fetchDynamicProfile(login: String): Result<DynamicProfilData> = try {
        Result.success((service.getDynamicProfile(login) as retrofit2.Call<DynamicProfilData>).await())
    } catch (e: Exception) {
        // Cancellation is rethrown so coroutine cancellation still propagates instead of being
        // turned into a failed Result by the broad catch.
        if (e is CancellationException) throw e
        Result.failure(e)
    }

    private suspend fun fetchStaticProfile(profil: DynamicProfilData): Result<StaticProfilData> = try {
        (service.getStaticProfile(profil.login, profil.timestamp) as retrofit2.Call<StaticProfilData>).await()
            .let { mergeProfiles(it, profil) }
            .let { Result.success(it) }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Result.failure(e)
    }


    private suspend fun fetchProfile(login: String) = withContext(Dispatchers.IO) {
        // A failed dynamic fetch returns its error at once, because the static request needs the
        // dynamic profile's login and timestamp.
        val dynamic = fetchDynamicProfile(login).getOrElse { return@withContext Result.failure(it) }
        fetchStaticProfile(dynamic)
    }

    override suspend fun fetchWith(
        userLogin: String,
        callback: (StaticProfilData) -> Unit
    ) {
        syncManager.update(userLogin, ProfileUpdateCallback(callback))
    }

    override fun observe(userLogin: String): Flow<StaticProfilData> {
        val updateRequests = SimpleRequest(userLogin)
        val mapped: Flow<StoreResult<StaticProfilData>> = syncManager.observe(updateRequests)
        // Only loaded values are passed on; other states are skipped
        return mapped.mapNotNull { (it as? StoreResult.Found)?.value }
    }

    override suspend fun sendWith(
        userLogin: String,
        callback: (StaticProfilData) -> Unit
    ) {
        // On any fetch failure the method returns quietly: the callback is not called and the
        // store is left untouched.
        val result = fetchProfile(userLogin).getOrNull() ?: return
        callback(result)
        // The caller sees the fresh profile before the store entry is replaced with it.
        syncManager.update(userLogin, ProfileReplacer(result))
    }

    /**
     * Hands the current profile to the callback and returns that same profile, so this update
     * never changes the stored value.
     */
    private class ProfileUpdateCallback(private val callback: (StaticProfilData) -> Unit) : (StaticProfilData) -> StaticProfilData {
        override fun invoke(profile: StaticProfilData): StaticProfilData {
            return profile.also(callback)
        }
    }

    /**
     * Ignores the current profile and always returns the captured one, so the stored entry is
     * replaced outright.
     */
    private class ProfileReplacer(private val data: StaticProfilData) : (StaticProfilData) -> StaticProfilData {
        override fun invoke(profile: StaticProfilData): StaticProfilData {
            return data
        }
    }
}
