package pl.fenrira.core.sync

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.update
import store.Cache
import wk.RequestKey
import store.RequestResult
import store.Syncer
import wk.TrackerListener
import wk.TrackerRegistry

class CacheSyncer(
    private val cache: Cache,
    private val fetcher: suspend (Any?) -> Result<Any?>,
) : Syncer {

    private val listeners = TrackerRegistry()

    private suspend fun fetchAndCache(key: Any?) {
        val result = fetcher(key)

        // A failed fetch leaves the cache as it was, so the next retry finds null again.
        if (result.isSuccess) {
            cache.store(key, result.getOrNull())
        }
    }

    private fun notifyListeners(key: Any?, old: Any?, value: Any?, condition: Boolean = true) {
        if (condition && old == value) return

        listeners.notifyTrackers(key, old, value)
    }

    private fun registerListener(trackerListener: TrackerListener) {
        listeners.addTracker(trackerListener)
    }

    private fun unregisterListener(trackerListener: TrackerListener) {
        listeners.removeTracker(trackerListener)
    }

    override suspend fun refresh(key: Any?) {
        val old = cache.peek(key)

        cache.fill(key)

        // Passing false skips the old == value check, so trackers are told even when the old value
        // was already null.
        notifyListeners(key, old, null, false)
    }

    override suspend fun update(key: Any?, updater: (Any?) -> Any?) {
        // Only a key that already holds a non-null value is updated; otherwise nothing is stored
        // or notified.
        val value = cache.peek(key) ?: return

        val state = MutableStateFlow<Any?>(value)

        state.update(updater)

        cache.store(key, state.value)

        notifyListeners(key, value, state.value)
    }

    override fun observe(request: RequestKey): Flow<RequestResult> {
        return callbackFlow {
            val listener = KeyedListener(request, this)
            val value = cache.peek(request.key)

            // The current value is sent before the tracker is added, so a null here starts the
            // fetch path at once.
            trySend(value)
            registerListener(listener)

            awaitClose {
                unregisterListener(listener)
            }
        }
            .map {
                // A null cached value becomes NullValueException, which the retryWhen below turns
                // into a fetch and a fresh collection.
                RequestResult.Found(value = it ?: throw NullValueException())
            }
            // A missing cached value triggers a fetch, after which the flow is collected again
            .retryWhen { cause: Throwable, attempt: Long ->
                if (cause !is NullValueException) {
                    // Any failure other than a missing value ends the flow with that error.
                    return@retryWhen false
                }

                // The first retry fetches at once; each later one waits 5000 ms, so a key whose
                // fetch keeps giving null is retried every 5 seconds.
                if (attempt > 0) {
                    delay(5000)
                }

                fetchAndCache(key = request.key)

                return@retryWhen true
            }
    }

    private class NullValueException : IllegalStateException()

    private class KeyedListener(request: RequestKey, private val scope: ProducerScope<Any?>) : TrackerListener {

        private val key = request.key

        override fun onChange(key: Any, old: Any?, value: Any?) {
            // Every tracker sees every change; only changes for this request's key are forwarded.
            if (this.key != key) return

            scope.trySend(value)
        }
    }
}
