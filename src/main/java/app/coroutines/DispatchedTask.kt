package app.coroutines

import app.coroutines.internal.DispatchedContinuation
import app.coroutines.scheduling.SchedulerTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Base for work that hands a stored result to a continuation. resumeMode decides whether an
 * inactive Job may replace that result with cancellation.
 */
abstract class DispatchedTask<T>(@JvmField var resumeMode: Int) : SchedulerTask() {
    abstract val delegate: Continuation<T>

    /**
     * Both run and resume call this once before choosing how to resume, so state is consumed even
     * when the result is replaced by cancellation.
     */
    abstract fun takeState(): Any?

    abstract fun cancelResult(state: Any?, cause: Throwable)

    @Suppress("UNCHECKED_CAST")
    open fun getSuccessfulResult(state: Any?): T =
        state as T

    /**
     * Returns the cause when the state completed exceptionally, otherwise null.
     */
    open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause

    /**
     * Reports an exception thrown by the dispatch machinery itself to the delegate's context.
     */
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        // Neither the body nor afterTask failed, so there is nothing to report.
        if (exception === null && finallyException === null) {
            return
        }
        // When both failed, the afterTask error rides along as suppressed on the body's error so
        // neither is lost.
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError(
            "Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause!!
        )
        handleCoroutineException(this.delegate.context, reason)
    }

    public final override fun run() {
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation
            withContinuationContext(continuation, delegate.countOrElement) {
                val context = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionalResult(state)
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (exception == null && resumeMode.isCancellableMode) context[Job] else null
                // Only reached in cancellable modes with no original exception. An inactive Job
                // turns the result into its cancellation exception, and cancelResult gets the
                // discarded state first.
                if (job != null && !job.isActive) {
                    // The job is cancelled -- report cancellation
                    val cause = job.getCancellationException()
                    cancelResult(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else {
                    if (exception != null) {
                        continuation.resumeWith(Result.failure(exception))
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            }
        } catch (e: Throwable) {
            // This should never happen and is a fatal error
            fatalException = e
        } finally {
            // afterTask always runs, even if resuming threw. Its own failure is captured rather
            // than thrown so both errors reach handleFatalException.
            val result = runCatching { taskContext.afterTask() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }
}
