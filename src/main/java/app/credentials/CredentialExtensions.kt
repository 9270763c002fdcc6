/*
 * Turns the callback-style requests of CredentialManager into suspend functions. Each function
 * opens a cancellable coroutine and ties cancelling that coroutine to a CancellationSignal passed
 * along with the request. It then resumes the coroutine from the first onResult or onError
 * callback that arrives while the coroutine is still active.
 */
package app.credentials

import android.content.Context
import android.os.CancellationSignal
import app.credentials.exceptions.CredentialStateException
import app.credentials.exceptions.GetCredentialException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until [CredentialManager.getCredentialDataAsync] reports completion or an error.
 * Cancelling the coroutine cancels the request.
 */
suspend fun CredentialManager.awaitGetCredential(request: GetCredentialRequest){
    return suspendCancellableCoroutine { cont ->
        val cancellationSignal = CancellationSignal()
        cont.invokeOnCancellation {
            cancellationSignal.cancel()
        }
        // Runnable::run as the executor runs the callback directly on whichever thread the manager
        // calls it from, with no thread switch.
        getCredentialDataAsync(request, cancellationSignal, Runnable::run,object :
            VerificationApi<Void?, CredentialStateException>{
            override fun onError(exception: CredentialStateException) {
                // The isActive check skips callbacks that arrive after the coroutine was cancelled
                // or already resumed, so a late or repeated callback cannot resume it again.
                if (cont.isActive) {
                    cont.resumeWithException(exception)
                }
            }

            override fun onResult(result: Void?) {
                if (cont.isActive) {
                    // The result carries no data, so completion resumes with Unit.
                    cont.resume(Unit)
                }
            }
        })
    }
}

/**
 * Suspends until [CredentialManager.getCredentialAsync] delivers a result or an error.
 * Cancelling the coroutine cancels the request.
 */
suspend fun CredentialManager.awaitPrepareCredential(context: Context, request: RegisterUiState): PrepareCredentialResponse{
    return suspendCancellableCoroutine { cont ->
        val cancellationSignal = CancellationSignal()
        cont.invokeOnCancellation {
            cancellationSignal.cancel()
        }
        // The request is handed over along with the context; the PrepareCredentialResponse that
        // arrives becomes the return value of the suspend call.
        getCredentialAsync(context,request, cancellationSignal,
            Runnable::run,object : VerificationApi<PrepareCredentialResponse, GetCredentialException>{
                override fun onError(exception: GetCredentialException) {
                    if (cont.isActive) {
                        cont.resumeWithException(exception)
                    }
                }

                override fun onResult(result: PrepareCredentialResponse) {
                    if (cont.isActive) {
                        cont.resume(result)
                    }
                }
            })
    }

}
