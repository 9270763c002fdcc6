/*
 * Keeps a keyed cache in step with a suspend fetcher and exposes each key as a flow of
 * StoreResult.Found values. observe emits the current cached value, then registers a KeyedListener
 * in the shared TrackerRegistry so that later changes made through update or refresh reach it. A
 * null value makes the mapped flow throw NullValueException; retryWhen then fetches and caches the
 * key and collects again, which restarts the callbackFlow and re-reads the cache. Listeners are
 * removed when a collector closes.
 */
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
import pl.fenrira.core.sync.interfaces.ObservableMap
import wk.RequestKey
import pl.fenrira.core.sync.interfaces.StoreResult
import pl.fenrira.core.sync.interfaces.Store
import wk.TrackerListener
import wk.TrackerRegistry

@Suppress("UNCHECKED_CAST")
class CacheSyncer<K, V>(
    private val cache: ObservableMap,
    private val fetcher: suspend (K) -> Result<V>,
) : Store<V> {

    private val listeners = TrackerRegistry()

    /**
     * Only a successful result is stored, so after a failed fetch the entry stays missing and the
     * next observe retry throws again.
     */
    private suspend fun fetchAndCache(key: Any?) {
        val result = fetcher(key as K)

        if (result.isSuccess) {
            cache.putEntry(key, result.getOrNull())
        }
    }

    private fun notifyListeners(key: Any?, old: Any?, value: Any?, condition: Boolean = true) {
        // With condition false the equality check is skipped; refresh relies on this, because its
        // old value may already be null and listeners must still hear about it.
        if (condition && old == value) return

        listeners.onChange(key, old, value)
    }

    private fun registerListener(trackerListener: TrackerListener) {
        listeners.addTracker(trackerListener)
    }

    private fun unregisterListener(trackerListener: TrackerListener) {
        listeners.removeTracker(trackerListener)
    }

    override suspend fun refresh(key: Any?) {
        val old = cache.getEntry(key)

        cache.removeEntry(key)

        // Sending null to observers makes their map step throw NullValueException, which triggers
        // a refetch through retryWhen.
        notifyListeners(key, old, null, false)
    }

    override suspend fun update(key: Any?, updater: (V) -> V) {
        // A missing entry casts to null and returns early, so update never creates a value or
        // notifies anyone.
        val value = cache.getEntry(key) as V ?: return

        val state = MutableStateFlow<V>(value)

        state.update(updater)

        cache.putEntry(key, state.value)

        notifyListeners(key, value, state.value)
    }

    override fun observe(request: RequestKey): Flow<StoreResult<V>> {
        return callbackFlow {
            val listener = KeyedListener(request, this)
            val value = cache.getEntry(request.key)

            trySend(value)
            registerListener(listener)

            awaitClose {
                unregisterListener(listener)
            }
        }
            .map {
                StoreResult.Found(value = (it ?: throw NullValueException()) as V)
            }
            // A missing cached value triggers a fetch, after which the flow is collected again
            .retryWhen { cause: Throwable, attempt: Long ->
                if (cause !is NullValueException) {
                    return@retryWhen false
                }

                // The first retry (attempt 0) fetches at once; every later retry waits 5000 ms
                // first, so a failing fetcher is retried at that interval.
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

        override fun onChange(key: Any?, old: Any?, value: Any?) {
            if (this.key != key) return

            scope.trySend(value)
        }
    }
}
