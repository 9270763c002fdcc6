package app.comments

import android.app.Application
import androidx.lifecycle.LiveData
import app.billing.coroutines.BillingCoroutines
import app.billing.coroutines.ListSource
import app.billing.coroutines.NewestPhotosSource
import pl.fenrira.core.models.Filter
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.interfaces.LegacyApiService

/**
 * Keeps one ListSource and one NewestPhotosSource, both built from the same database and service,
 * for the lifetime of the process-wide instance.
 */
class SearchCacheRepository private constructor(
    private val database: AppDatabase,
    private val service: LegacyApiService,
) {

    private val secondaryCache = ListSource(database.secondaryDao(), service)
    private val primaryCache = NewestPhotosSource(database.primaryDao(), service)

    companion object {

        // Set only by obtain. A service passed to later obtain calls is ignored, because the first
        // instance is kept.
        private var instance: SearchCacheRepository? = null

        // Synchronized so that concurrent first calls cannot create two repositories with separate
        // caches.
        @Synchronized
        fun obtain(application: Application, service: LegacyApiService): SearchCacheRepository {
            if (instance == null)
                instance = SearchCacheRepository(AppDatabase.provider.getDatabase(application), service)
            return instance!!
        }
    }

    /**
     * Hands both sources to BillingCoroutines.cancelRequests. It does not call clear on either
     * DAO.
     */
    fun clearCaches() {
        BillingCoroutines.cancelRequests(primaryCache, secondaryCache)
    }

    fun loadPrimary(ageStart: Int, ageEnd: Int, gender: String?, regions: String?, page: Int, limit: Int, forceUpdate: Boolean): LiveData<*> {
        // Inside the lambda, the comparison runs before the source fields are overwritten, so it
        // checks the new query against the previous one. For example, if the stored ageStart is 18
        // and 20 arrives, primaryDao rows are cleared.
        return primaryCache.updateOn { source->
            // Cached rows are dropped when a refresh is forced or the query changed
            if (forceUpdate ||
                (source.ageStart != ageStart ||
                source.ageEnd != ageEnd ||
                source.gender != gender ||
                source.regions != regions)) {
                    database.primaryDao().clear()
            }
            source.ageStart = ageStart
            source.ageEnd = ageEnd
            source.gender = gender
            source.regions = regions
            // page, limit and forceRefresh are not compared, so moving from page 1 to page 2 keeps
            // the cached rows.
            source.page = page
            source.limit = limit
            source.forceRefresh = forceUpdate
            true
        }
            .getLiveResult()
    }

    /**
     * Takes filter.regionsStr as the regions string and delegates to loadPrimary.
     */
    fun loadPrimaryByFilter(filter: Filter, page: Int, limit: Int, forceUpdate: Boolean): LiveData<*> {
        return loadPrimary(filter.ageStart, filter.ageEnd, filter.gender, filter.regionsStr, page, limit, forceUpdate)
    }

    /**
     * Same flow as loadPrimary, but it goes through secondaryCache and clears secondaryDao
     * instead.
     */
    fun loadSecondary(ageStart: Int, ageEnd: Int, gender: String?, regions: String?, page: Int, limit: Int, forceUpdate: Boolean): LiveData<*> {
        return secondaryCache.updateOn { source->
            // Cached rows are dropped when a refresh is forced or the query changed
            if (forceUpdate ||
                (source.ageStart != ageStart ||
                        source.ageEnd != ageEnd ||
                        source.gender != gender ||
                        source.regions != regions)) {
                database.secondaryDao().clear()
            }
            source.ageStart = ageStart
            source.ageEnd = ageEnd
            source.gender = gender
            source.regions = regions
            source.page = page
            source.limit = limit
            source.forceRefresh = forceUpdate
            true
        }
            .getLiveResult()
    }

    /**
     * Takes filter.regionsStr as the regions string and delegates to loadSecondary.
     */
    fun loadSecondaryByFilter(filter: Filter, page: Int, limit: Int, forceUpdate: Boolean): LiveData<*> {
        return loadSecondary(filter.ageStart, filter.ageEnd, filter.gender, filter.regionsStr, page, limit, forceUpdate)
    }
}
