package app.coroutines

import app.coroutines.internal.DispatchedContinuation
import kotlin.coroutines.Continuation

/**
 * The task goes through the dispatcher only if the delegate is a DispatchedContinuation and both
 * modes agree on cancellability. Otherwise resume delivers the result in place. Mode 4 never
 * reaches the dispatcher.
 */
fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    // Mode 4 resumes undispatched
    val undispatched = mode == 4
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        // When no dispatch is needed, the task runs on the current thread through the unconfined
        // event loop.
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            dispatchUnconfined()
        }
    } else {
        resume(delegate, undispatched)
    }
}

// Modes 1 and 2 are cancellable
val Int.isCancellableMode get() = this == 1 || this == 2

// Mode 2 is the reusable cancellable mode
val Int.isReusableMode get() = this == 2

/**
 * An exceptional state is delivered as a failure and anything else as a success. The undispatched
 * path requires the delegate to be a DispatchedContinuation.
 */
fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // This resume is never cancellable. The result is always delivered to delegate continuation.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null)
        Result.failure(exception)
    else
        Result.success(getSuccessfulResult(state))
    if (undispatched) {
        (delegate as DispatchedContinuation<T>).resumeUndispatchedWith(result)
    } else {
        delegate.resumeWith(result)
    }
}

private fun DispatchedTask<*>.dispatchUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // If an unconfined loop is already running on this thread, the task is queued on it instead of
    // being resumed nested here.
    if (eventLoop.isUnconfinedLoopActive) {
        eventLoop.dispatchUnconfined(this)
    } else {
        // The use count stays raised for the whole drain and is lowered in finally, even if
        // resuming throws.
        eventLoop.incrementUseCount(unconfined = true)
        try {
            resume(delegate, true)
            // Drains continuations queued during the resume above until none remain.
            while (true) {
                // break when all unconfined continuations where executed
                if (!eventLoop.processUnconfinedEvent()) break
            }
        } catch (e: Throwable) {
            handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
