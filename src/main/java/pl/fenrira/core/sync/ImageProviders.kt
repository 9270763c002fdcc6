/*
 * Bridges the callback-style ErrorReporter: imageFrom builds a reporter that answers each request
 * at once with a fixed path, and awaitImage suspends a coroutine until a reporter answers.
 */
@file:JvmName("ImageProviders")

package pl.fenrira.core.sync

import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

fun imageFrom(imagePath: String): ErrorReporter = ErrorReporter { listener ->
    deliverPath(imagePath, listener)
}

private fun deliverPath(imagePath: String, callback: ErrorReporter.ErrorListener) {
    callback.onError(imagePath, null)
}

suspend fun awaitImage(reporter: ErrorReporter): String? {
    return suspendCancellableCoroutine { continuation ->
        reporter.requestImage { imagePath, cause ->
            when {
                // A CancellationException cancels the coroutine rather than being thrown into it;
                // the isActive checks drop any answer that comes after the coroutine was cancelled
                // or already resumed.
                cause is CancellationException -> continuation.cancel()
                continuation.isActive && cause != null -> continuation.resumeWithException(cause)
                continuation.isActive -> continuation.resume(imagePath)
            }
        }
    }
}
