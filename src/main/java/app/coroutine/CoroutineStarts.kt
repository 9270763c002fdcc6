@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the block right away in the calling thread, inside the thread context of [completion].
 * Unless the block suspends, its result (or failure) is passed on to [completion].
 */
public fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The returned state must be handed back to restoreThreadContext so thread-local elements
        // revert even when the block throws.
        val threadStateToRecover = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, threadStateToRecover)
        }
    } catch (e: Throwable) {
        // A failure thrown before the first suspension is routed to the completion instead of
        // escaping to the caller, and nothing more runs.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }

    // On suspension the coroutine later resumes the completion itself, so resuming here would
    // complete it twice.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Runs the block undispatched and completes this coroutine with its result.
 * Returns [COROUTINE_SUSPENDED] while the coroutine is not yet complete; a failure is rethrown.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R, block: suspend R.() -> T
): Any? {
    // Runs on this thread without a dispatcher; a synchronous throw becomes a failed state so both
    // outcomes go through makeCompletingOnce.
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (t: Throwable) {
        CompletedExceptionally(t)
    }

    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else when (val state = makeCompletingOnce(result)) {
        // The body finished but children are still running, so the caller must suspend until this
        // coroutine completes.
        COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        is CompletedExceptionally -> throw state.cause
        else -> state.unboxState()
    }
}

/**
 * Same as [startUndispatchedOrReturn], but a timeout of this very coroutine is not rethrown:
 * the block's own result is returned instead (or its own failure thrown).
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R, block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (t: Throwable) {
        CompletedExceptionally(t)
    }

    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else when (val state = makeCompletingOnce(result)) {
        COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        is CompletedExceptionally -> {
            val cause = state.cause
            // Only a timeout raised by this very coroutine is swallowed; any other cancellation or
            // a timeout from an outer scope is rethrown.
            if (cause !is TimeoutCancellationException || cause.coroutine !== this) throw cause
            // The block's own failure wins over the timeout, so the caller sees what the block
            // actually threw.
            if (result is CompletedExceptionally) throw result.cause
            result
        }
        else -> state.unboxState()
    }
}
