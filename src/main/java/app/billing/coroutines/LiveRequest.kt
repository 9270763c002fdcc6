/*
 * Publishes one request's state through a single MediatorLiveData. refresh posts loading, reads a
 * local LiveData from parseBody on IO and attaches it on Main. That source's value is either
 * posted as a success, or, when isSameResult holds, triggers fetch. fetch awaits the Retrofit
 * call, runs transform and process, then re-reads parseBody and attaches it as a second source.
 * Non-cancellation failures are posted as errors. refresh and close detach both sources and cancel
 * the current job, and lock guards the source fields.
 */
package app.billing.coroutines

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.feature.FeatureResult
import java.io.Closeable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.fenrira.core.utils.interfaces.Refreshable
import retrofit2.Call
import retrofit2.await

abstract class LiveRequest<R : Any, T>(private val options: Options = Options()) : Refreshable, Closeable {
    /**
     * Child of the shared supervisor, so cancelling it in close stops only this request's
     * coroutines, and one failing child does not cancel the others.
     */
    protected open val context = SupervisorJob(BillingCoroutines.supervisorJob)
    protected open val dispatcher: CoroutineScope = BillingCoroutines.scope
    private val scope = CoroutineScope(dispatcher.coroutineContext + context)

    private val lock = Any()
    private val result = MediatorLiveData<Any?>()
    val liveResult: LiveData<Any?> = result
    private var job: Job? = null
    /**
     * Counts values seen by SourceObserver; each observer compares its captured copy to decide
     * whether to fetch.
     */
    private var version: Int = 0

    @Volatile
    private var firstSource: LiveData<T>? = null

    @Volatile
    private var secondSource: LiveData<T>? = null

    init {
        if (options.init) refresh()
    }

    data class Options(val removeSource: Boolean = true, val init: Boolean = false)

    abstract suspend fun process(data: T?)

    abstract suspend fun transform(
        response: R
    ): T?

    abstract suspend fun parseBody(): LiveData<T>

    abstract fun createCall(): Call<out R?>

    /**
     * Only null counts as empty by default; the flag is passed to successWithStatus with the data.
     */
    open suspend fun checkEmpty(data: T?): Boolean {
        return data == null
    }

    abstract fun isSameResult(data: T?): Boolean

    private fun launchSource(data: T?): Job = scope.launch {
        // postValue lets this run off the main thread.
        result.postValue(
            FeatureResult.successWithStatus(data, checkEmpty(data))
        )
    }

    private suspend fun fetch() {
        val call = createCall()
        withContext(Dispatchers.Default) {
            runCatching {
                // The cast drops the nullable type argument so that await can be called.
                @Suppress("UNCHECKED_CAST") (call as Call<R>).await()
            }.mapCatching { response ->
                withContext(Dispatchers.IO) {
                    // transform and process run before parseBody is read again, so the new source
                    // reflects the response.
                    process(transform(response))
                    parseBody()
                }.let { data ->
                    withContext(Dispatchers.Main) {
                        synchronized(lock) { secondSource = data }
                        result.addSource(data) { value ->
                            if (options.removeSource) result.removeSource(data)
                            else synchronized(lock) { secondSource = data }
                            job = launchSource(value)
                        }
                    }
                }
            }.onFailure {
                // Cancellations are rethrown so cancelJob and close stop the fetch instead of
                // posting an error.
                if (it is CancellationException) throw it
                result.postValue(FeatureResult.errorFromThrowable<T>(it, null))
            }
        }
    }

    private fun removeSources(vararg liveDataArray: LiveData<T>?) {
        synchronized(lock) {
            liveDataArray.forEach {
                if (it != null) result.removeSource(it)
            }
        }
    }

    override fun close() {
        // Sources are detached before cancelling, so no later value reaches result.
        removeSources(firstSource, secondSource)
        cancelJob()
        context.cancel()
    }

    final override fun refresh() {
        removeSources(firstSource, secondSource)
        cancelJob()
        job = scope.launch {
            result.postValue(FeatureResult.loading<T>())
            withContext(Dispatchers.IO) {
                parseBody()
            }.also { data ->
                launch(Dispatchers.Main) {
                    synchronized(lock) { firstSource = data }
                    // addSource runs on Main because MediatorLiveData requires the main thread for
                    // it.
                    result.addSource(data, SourceObserver(data))
                }
            }
        }
    }

    fun cancelJob(cause: CancellationException? = null) {
        job?.cancel(cause)
        job = null
    }

    @Suppress("UNCHECKED_CAST")
    fun <S : LiveRequest<*, *>> updateOn(
        block: suspend S.() -> Boolean?
    ): S {
        cancelJob()
        job = scope.launch {
            // A null result from block falls back to hasObservers, so with observers attached a
            // null still refreshes, and false never does.
            if ((this@LiveRequest as S).block() ?: (liveResult).hasObservers()) {
                withContext(Dispatchers.Main) {
                    refresh()
                }
            }
        }
        return this as S
    }

    private inner class SourceObserver(
        private val data: LiveData<T>
    ) : Observer<T> {
        /**
         * Captured when the observer is created, before any value arrives.
         */
        private val requestVersion = version

        override fun onChanged(value: T) = when {
            options.removeSource -> result.removeSource(data)
            else -> synchronized(lock) { firstSource = data }
        }.also {
            // The first value of an unchanged request that matches the cached result triggers a network fetch
            job = when {
                requestVersion == version && isSameResult(value) -> scope.launch {
                    fetch()
                }
                else -> launchSource(value)
            }
        }.also {
            // After the first value, version is 1 while requestVersion stays 0, so later values
            // from this observer are posted directly.
            version++
        }
    }
}
