/*
 * Suspends until a Play services Task finishes, returning its result or rethrowing its failure. A
 * task that is already complete is resolved at once without suspending. Otherwise a completion
 * listener resumes the coroutine, and a cancelled task cancels the coroutine. When a token source
 * is supplied, cancelling the coroutine also cancels the task.
 */
package task

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Awaits the result of this task without a cancellation token.
 */
public suspend fun <T> Task<T>.await(): T = awaitImpl(null)

private suspend fun <T> Task<T>.awaitImpl(cts: CancellationTokenSource?): T {
    // fast path
    if (isComplete) {
        val e = exception

        return if (e == null) {
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(MoreExecutors.directExecutor(), {
            val exception = it.exception
            if (exception == null) {
                if (it.isCanceled) cont.cancel() else cont.resume(it.result)
            } else {
                cont.resumeWithException(exception)
            }
        })
        if (cts != null) {
            cont.invokeOnCancellation {
                cts.cancel()
            }
        }
    }
}
