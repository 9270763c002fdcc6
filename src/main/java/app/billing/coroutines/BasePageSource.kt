/*
 * Pages data from a local source flow, fetching a page only when the cached data calls for it, and
 * exposes status plus data as one flow. getResults emits Loading, runs loadInitial, stores the
 * first params and loads them. requestNext then derives the next key from the current params and
 * loads it, advancing the params only when that load returns true. Each load runs on the IO
 * dispatcher and publishes its status in a state flow that is combined with the latest source
 * data; getResults must run before requestNext.
 */
package app.billing.coroutines

import app.database.dao.BaseDao
import app.feature.FeatureResult
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import pl.fenrira.core.utils.ErrorReporter

abstract class BasePageSource<K, V> {
    data class LoadParams<K>(val key: K?, val loadSize: Int)
    /**
     * Starts as Loading, so the combined flow reports Loading until the first load publishes a
     * status.
     */
    private val state = MutableStateFlow<FeatureResult<LoadParams<K>>>(FeatureResult.loading())
    private val invalidated = AtomicBoolean(false)
    private val loading = AtomicBoolean(false)
    private val currentParams = AtomicReference<LoadParams<K>?>()
    private suspend fun startLoading() {
        state.emit(FeatureResult.loading())
        loadInitial()
    }
    abstract fun getSource(): Flow<List<V>?>
    suspend fun getResults(params: LoadParams<K>): Flow<FeatureResult<List<V>?>> {
        startLoading()
        currentParams.set(params)
        try {
            // The result is ignored here; the params were stored before loading, so the first key
            // stays current even if this load fails.
            loadOnDispatcher(params)
        } finally {
            loading.set(false)
        }
        // Created lazily on first use, so the state and source are combined once while each load
        // reads the source again for its cache check.
        return flow
    }

    protected abstract suspend fun loadInitial()
    protected abstract suspend fun fetchResult(params: LoadParams<K>): FeatureResult<List<V>?>

    /**
     * Returns whether the cached [result] requires fetching the page for [params].
     */
    protected abstract suspend fun storeResult(data: List<V>?, param: LoadParams<K>): Boolean
    protected abstract suspend fun handleNext(data: List<V>?)
    protected abstract suspend fun handleSuccess(data: List<V>?, param: LoadParams<K>): Boolean

    protected abstract suspend fun loadPage(params: LoadParams<K>): K?
    protected fun invalidate() {
        invalidated.set(true)
    }

    /**
     * Backs the source with a DAO: its load flow is the cache, fetched items go to storeItems, and
     * the page hooks map onto refresh, last-page and next-key checks.
     */
    abstract class DaoPageSource<K, V>(val dao: BaseDao<V>, private var clearOnLoad: Boolean) :
        BasePageSource<K, V>() {
        override fun getSource(): Flow<List<V>?> = dao.load()

        /** True when items were the last page. */
        abstract suspend fun isLastPage(items: List<V>?, params: LoadParams<K>): Boolean

        /** True when the stored items must be fetched again. */
        abstract suspend fun canRefresh(items: List<V>?, params: LoadParams<K>): Boolean

        abstract suspend fun nextPage(params: LoadParams<K>): K?

        abstract suspend fun storeItems(items: List<V>?)

        override suspend fun storeResult(data: List<V>?, param: LoadParams<K>) = canRefresh(data, param)

        override suspend fun handleNext(data: List<V>?) = storeItems(data)

        override suspend fun handleSuccess(data: List<V>?, param: LoadParams<K>) = isLastPage(data, param)

        override suspend fun loadPage(params: LoadParams<K>) = nextPage(params)

        override suspend fun loadInitial() {
            // With clearOnLoad true the table is emptied and the source invalidated, so the first
            // load fetches instead of trusting the emptied cache.
            clearOnLoad.takeIf { it }?.let {
                dao.clear()
                invalidate()
            }
        }
    }

    private val flow: Flow<FeatureResult<List<V>?>> by lazy {
        // Re-emits on each change of status or data: Success yields the data with the flag status
        // == 1, Error carries the data alongside, and Loading drops it.
        combine(state, getSource()) { feature: FeatureResult<LoadParams<K>>, data: List<V>? ->
            when (feature) {
                is FeatureResult.Success -> FeatureResult.successWithStatus(data, feature.status == 1)
                is FeatureResult.Error -> FeatureResult.errorFromThrowable(feature.error, data)
                is FeatureResult.Loading -> FeatureResult.loading()
            }
        }
    }

    suspend fun requestNext() {
        // Drops the request while a load is in flight, so overlapping pages are not fetched; the
        // flag is claimed atomically here and cleared in finally, after the key has advanced.
        val current = requireNotNull(currentParams.get()) {
            "Please call DataSource<T, R>.getResults(...) before requestNext()"
        }
        if (!loading.compareAndSet(false, true)) return
        try {
            // The next key is derived from the current params; copy keeps the load size.
            val next = loadPage(current)
            val params = current.copy(key = next)
            val load = loadOnDispatcher(params)
            // On an exception the load returns false and the params stay put, so the next call
            // derives the same key and retries that page.
            if (load) {
                currentParams.set(params)
            }
        } finally {
            loading.set(false)
        }
    }

    private suspend fun loadOnDispatcher(params: LoadParams<K>): Boolean {
        return withContext(Dispatchers.IO) {
            // Set here because getResults enters without claiming the flag; requestNext has
            // already claimed it.
            loading.set(true)
            try {
                // getAndSet clears the flag in the same step, so one invalidation forces one
                // fetch.
                val wasInvalidated = invalidated.getAndSet(false)
                val previous = getSource().first()
                // Unless invalidated, the cached data decides whether a fetch is needed.
                if (!wasInvalidated && !storeResult(previous, params)) {
                    state.emit(FeatureResult.successWithStatus(params))
                } else {
                    when (val next = fetchResult(params)) {
                        is FeatureResult.Error -> {
                            // A source that turns its cancelled call into an error result must
                            // not publish it; the cancellation propagates instead.
                            ensureActive()
                            state.emit(FeatureResult.errorFromThrowable(next.error))
                        }
                        is FeatureResult.Success -> {
                            handleNext(next.data)
                            // The fetched items reach handleNext before the Success status is
                            // emitted; handleSuccess's boolean becomes the status flag.
                            val more = handleSuccess(next.data, params)
                            state.emit(FeatureResult.successWithStatus(params, more))
                        }
                        else -> {}
                    }
                }
                true
            } catch (error: CancellationException) {
                // Rethrown before the generic catch so cancellation is not published as an error.
                throw error
            } catch (error: Exception) {
                // Other failures are published as an Error without data and logged; returning
                // false keeps requestNext from advancing the key.
                state.emit(FeatureResult.errorFromThrowable(error))
                ErrorReporter.logException(error)
                false
            }
        }
    }
}
