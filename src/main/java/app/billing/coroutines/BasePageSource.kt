package app.billing.coroutines

import app.database.dao.ProposalDao
import app.feature.FeatureResult
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import pl.fenrira.core.utils.ErrorReporter

abstract class BasePageSource {
    data class LoadParams(val key: Any?, val loadSize: Int)
    private val state = MutableStateFlow<FeatureResult<LoadParams>>(FeatureResult.loading())
    private val invalidated = AtomicBoolean(false)
    private val loading = AtomicBoolean(false)
    private val currentParams = AtomicReference<LoadParams?>()
    private suspend fun startLoading() {
        state.emit(FeatureResult.loading())
        loadInitial()
    }
    abstract fun getSource(): Flow<Any?>
    suspend fun getResults(params: LoadParams): Flow<FeatureResult<Any?>> {
        startLoading()
        // Stored before loading so requestNext has params even if this first load fails.
        currentParams.set(params)
        loadOnDispatcher(params)
        return flow
    }

    protected abstract suspend fun loadInitial()
    protected abstract suspend fun fetchResult(params: LoadParams): FeatureResult<Any>

    /**
     * Returns whether the cached [result] requires fetching the page for [params].
     */
    protected abstract suspend fun storeResult(result: Any?, params: LoadParams): Boolean
    protected abstract suspend fun handleNext(result: Any)
    protected abstract suspend fun handleSuccess(result: Any, params: LoadParams): Boolean

    protected abstract suspend fun loadPage(params: LoadParams): Any
    protected fun invalidate() {
        invalidated.set(true)
    }

    abstract class DaoPageSource(val dao: ProposalDao, private var clearOnLoad: Boolean) :
        BasePageSource() {
        override fun getSource(): Flow<Any?> = dao.load()

        override suspend fun loadInitial() {
            // Clearing the DAO marks the source invalidated, so the next load fetches instead of
            // trusting the now-empty cache.
            clearOnLoad.takeIf { it }?.let {
                dao.clear()
                invalidate()
            }
        }
    }

    /**
     * Lazy so getSource is only called after subclass construction; every collector sees the
     * latest load state combined with the current source data, with Loading hiding the data.
     */
    private val flow: Flow<FeatureResult<Any?>> by lazy {
        combine(state, getSource()) { feature: FeatureResult<LoadParams>, data: Any? ->
            when (feature) {
                is FeatureResult.Success -> FeatureResult.successWithStatus(data, feature.status == 1)
                is FeatureResult.Error -> FeatureResult.errorFromThrowable(feature.error, data)
                is FeatureResult.Loading -> FeatureResult.loading()
            }
        }
    }

    suspend fun requestNext() {
        // Drops the request while a load is in flight, so overlapping pages are not fetched; the
        // flag is set inside the IO context and cleared in finally.
        if (loading.get()) return
        val current = requireNotNull(currentParams.get()) {
            "Please call DataSource<T, R>.getResults(...) before requestNext()"
        }
        val next = loadPage(current)
        val params = current.copy(key = next)
        val load = loadOnDispatcher(params)
        if (load) {
            // The key only advances when the load did not throw, so a failed page is requested
            // again with the same key on the next call.
            currentParams.set(params)
        }
    }

    private suspend fun loadOnDispatcher(params: LoadParams): Boolean {
        return withContext(Dispatchers.IO) {
            loading.set(true)
            try {
                val wasInvalidated = invalidated.getAndSet(false)
                // The first cached emission of the source is what storeResult judges; an
                // invalidation skips that judgement so a cleared cache always triggers a fetch.
                val previous = getSource().first()
                // Unless invalidated, the cached data decides whether a fetch is needed.
                if (!wasInvalidated && !storeResult(previous, params)) {
                    state.emit(FeatureResult.successWithStatus(params))
                } else {
                    when (val next = fetchResult(params)) {
                        is FeatureResult.Error -> state.emit(FeatureResult.errorFromThrowable(next.error))
                        is FeatureResult.Success -> {
                            handleNext(next.data)
                            // The returned flag becomes the success status, which the combined
                            // flow exposes as status == 1.
                            val more = handleSuccess(next.data, params)
                            state.emit(FeatureResult.successWithStatus(params, more))
                        }
                        else -> {}
                    }
                }
                // True also covers an Error result from fetchResult; only a thrown exception
                // returns false.
                true
            } catch (error: Exception) {
                state.emit(FeatureResult.errorFromThrowable(error))
                ErrorReporter.report(error)
                false
            } finally {
                loading.set(false)
            }
        }
    }
}
