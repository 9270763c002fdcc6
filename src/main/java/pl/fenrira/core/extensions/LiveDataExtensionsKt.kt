/*
 * LiveData helpers for combining, debouncing, mapping and filtering streams, and for suspending
 * until a value arrives. The await functions all lead to awaitFirstMatching, which attaches a
 * self-removing forever observer on the main thread. awaitOrDefault, awaitFirst and
 * awaitWithTimeout change only the predicate, the fallback or the time limit. The builders wrap
 * androidx liveData with fixed idle timeouts, and liveDataFromBlock passes its result through
 * filterNotNull.
 */
package pl.fenrira.core.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

inline fun <T, K, R> LiveData<T>.combine(
    other: LiveData<K>,
    crossinline block: (T?, K?) -> R
): LiveData<R> = MediatorLiveData<R>().apply {
    // Each source recomputes from its new value plus the other's current value, which is null
    // until that source has been set.
    addSource(this@combine) { value = block(it, other.value) }
    addSource(other) { value = block(this@combine.value, it) }
}

fun <T> LiveData<T>.debounce(scope: CoroutineScope, delayMillis: Long = 500L): LiveData<T> = this.let { source ->
    val mediator = MediatorLiveData<T>()
    var job: Job? = null
    // Zero marks that nothing has been emitted yet, so the first value goes out without waiting.
    var previousTime: Long = 0L

    mediator.addSource(source) {
        // A newer value cancels the pending emission. For example, with 500 ms, a value arriving
        // 200 ms after the last emission waits the full 500 ms, and if another value arrives
        // meanwhile, only that one is emitted.
        job?.cancel()
        job = scope.launch {
            if (previousTime != 0L) {
                val difference = System.currentTimeMillis() - previousTime
                if (difference <= delayMillis) {
                    delay(delayMillis)
                }
            }
            mediator.value = it
            previousTime = System.currentTimeMillis()
        }
    }
    return mediator
}

@Deprecated("Use direct kotlin method LiveData.distinctUntilChanged()")
inline fun <T: Any?> LiveData<T>.distinct(): LiveData<T> = distinctUntilChanged()

suspend inline fun <reified T> LiveData<T?>.awaitWithTimeout(timeMillis: Long = 10 * 1000): T? =
    withTimeout(timeMillis) { awaitFirstMatching<T?> { it != null } }

suspend fun <T> LiveData<T?>.awaitOrDefault(defaultValue: T): T = awaitFirstMatching() ?: defaultValue

suspend fun <T> LiveData<T?>.awaitFirst(): T = awaitFirstMatching()

suspend fun <T> LiveData<T?>.awaitFirstMatching(predicate: (T) -> Boolean = { true }): T =
    withContext(Dispatchers.Main.immediate) {
        suspendCancellableCoroutine { continuation ->
            val observer = object : Observer<T?> {
                override fun onChanged(value: T?) {
                    // The isActive check keeps a late or repeated callback from resuming the
                    // continuation twice.
                    if (continuation.isActive && predicate(value as T)) {
                        removeObserver(this)
                        continuation.resume(value)
                    }
                }
            }
            continuation.invokeOnCancellation {
                removeObserver(observer)
            }

            observeForever(observer)
        }
    }

fun <T, A> LiveData<T>.mapAsync(
        scope: CoroutineScope,
        function: suspend (T) -> A?
): LiveData<A> = MediatorLiveData<A>().also { mediator ->
    mediator.addSource(this@mapAsync) { value ->
        value?.let {
            // Null source values are skipped, and results are posted only while the mediator has
            // observers.
            scope.launch {
                function(value).let { result ->
                    if (mediator.hasObservers()) {
                        mediator.postValue(result)
                    }
                }
            }
        }
    }
}

fun <T> MutableLiveData<T?>.refresh() {
    // Reassigning the same value makes observers receive it again.
    value = value
}

fun <T : Any> liveDataFromBlock(
    context: CoroutineContext,
    block: suspend LiveDataScope<T?>.() -> Unit
) : LiveData<T> = liveData(context, 10 * 1000, block).filterNotNull()

@Suppress("UNCHECKED_CAST")
fun <T : Any> LiveData<T?>.filterNotNull(): LiveData<T> = MediatorLiveData<T>().also { mediator ->
    mediator.addSource(this@filterNotNull) {
        it?.let { mediator.postValue(it) }
    }
}

fun ViewModel.viewModelLiveDataWithTimeout(
    timeout: Long = 5000L,
    block: suspend LiveDataScope<Any?>.() -> Unit
) : LiveData<Any?> = liveData(
    viewModelScope.coroutineContext,
    timeout,
    block
)
