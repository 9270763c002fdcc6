/*
 * Obtains the device's FCM registration token in two ways: run calls back with the result for the
 * PushMessageService.Launcher contract, and fetchToken suspends until the result is ready. Both
 * read the FirebaseMessaging token task. A failed task produces its own exception, or a generic
 * one when it has none. A successful task with a null result yields an empty string. The source
 * reported with the token is always FcmProvider.
 */
package pl.fenrira.core.services

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException

class FirebaseTokenProvider(applicationContext: Context) :
    PushMessageService.Launcher {
    private val context = applicationContext

    /** Delivers the token together with its source, or the error, once the token task completes. */
    private fun deliverTokenResult(
        onTokenError: (Throwable) -> Unit,
        onTokenReceived: (String, PushMessageService.PushProvider) -> Unit,
        provider: FirebaseTokenProvider,
        task: Task<String>,
    ) {
        // A failure ends here, so onTokenReceived is never called after onTokenError.
        if (!task.isSuccessful) {
            onTokenError(task.exception ?: Exception("Can't obtain deviceToken"))
            return
        }
        val deviceToken = task.result ?: ""
        onTokenReceived(
            deviceToken,
            provider.tokenSource
        )
    }

    override fun run(
        onTokenReceived: (String, PushMessageService.PushProvider) -> Unit,
        onTokenError: (Throwable) -> Unit
    ) {
        // The listener runs when Firebase completes the task, which is after run has already
        // returned.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            deliverTokenResult(onTokenError, onTokenReceived, this, task)
        }
    }


    val tokenSource: PushMessageService.PushProvider
        get() = PushMessageService.PushProvider.FcmProvider

    /**
     * Obtains the FCM registration token, or an empty string when Firebase returns none.
     * Throws when the token request fails.
     */
    suspend fun fetchToken(): String? {
        // The coroutine stays suspended until the token task's listener resumes it.
        return suspendCancellableCoroutine { continuation ->
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (continuation.isCancelled) return@addOnCompleteListener
                    // A failed task resumes the caller with an exception, so fetchToken throws
                    // instead of returning.
                    if (!task.isSuccessful) {
                        continuation.resumeWithException(
                            task.exception ?: Exception("Can't obtain deviceToken")
                        )
                    } else {
                        val deviceToken = task.result ?: ""
                        // The cancellation handler is empty because nothing needs releasing if the
                        // caller is cancelled.
                        continuation.resume(deviceToken, onCancellation = {  })
                    }
                }
        }
    }
}
