package app.profile2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

abstract class LiveDataAwaiter {

    private class PredicateObserver<T>(
        private val continuation: CancellableContinuation<T>,
        private val predicate: (T) -> Boolean,
    ) : Observer<T> {
        var source: LiveData<T>? = null

        override fun onChanged(value: T) {
            // The observer detaches itself after resuming, and the isActive check prevents a
            // second resume.
            if (continuation.isActive && predicate(value)) {
                source?.removeObserver(this)
                continuation.resume(value)
            }
        }
    }

    companion object {
        /** Suspends until this LiveData delivers a value accepted by [predicate] and returns that value. */
        @JvmStatic
        suspend fun <T> LiveData<T>.awaitFirst(predicate: (T) -> Boolean): T = withContext(Dispatchers.Main.immediate) {
            suspendCancellableCoroutine { continuation ->
                val observer = PredicateObserver(continuation, predicate)
                observer.source = this@awaitFirst
                // This is registered before observing, so cancelling while waiting detaches the
                // observer.
                continuation.invokeOnCancellation { removeObserver(observer) }

                observeForever(observer)
            }
        }
    }
}
