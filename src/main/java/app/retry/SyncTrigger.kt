/*
 * Runs a named retry feature in the background. The feature string is loaded as a class and
 * instantiated, and if it is a RetryTask it is attached with the caller's extras and the
 * application context. Each run marks the feature started, is bounded by a timeout, and clears the
 * running lock in finally, even on failure.
 */
package app.retry

import android.content.Context
import android.os.Bundle
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import logging.Logger2
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.utils.ErrorReporter

class SyncTrigger(appContext: Context) : Closeable {

    /**
     * Keeping only the application context avoids holding an activity beyond the launched work.
     */
    private val appContext: Context = appContext.applicationContext

    /**
     * SupervisorJob keeps one failed launch from cancelling the others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    @Suppress("TooGenericExceptionCaught")
    fun triggerSync(feature: String, extras: Bundle) {
        Logger2.tag(TAG).log("TrySync: feature=$feature, extras=$extras")
        // Each call replaces the stored job, so close cancels only the most recent launch.
        job = scope.launch {
            try {
                // After 10,000 ms the block is cancelled, and the resulting
                // TimeoutCancellationException is an Exception, so the catch below logs it.
                withTimeout(TIME_OUT) {
                    SyncLocalBroadcastReceiver.markStarted(feature)
                    // The feature name is a class name that is instantiated reflectively
                    val instance: Any = Class.forName(feature).newInstance()
                    if (instance is RetryTask) {
                        instance.attach(extras, appContext)
                    } else {
                        Logger2.tag(TAG).logFormatted("TrySync: unknown type of feature %s", feature)
                    }
                }
            } catch (e: Exception) {
                ErrorReporter.logException(RuntimeException("TrySync: feature $feature error: ${e.message}", e))
            } finally {
                SyncLocalBroadcastReceiver.clearRunningLock(feature)
            }
        }
    }

    override fun close() {
        Logger2.tag(TAG).log("Cancellation")
        job?.cancel()
        job = null
    }

    companion object {
        private val TAG: String = SyncTrigger::class.java.simpleName
        private const val TIME_OUT = 10_000L
    }
}
