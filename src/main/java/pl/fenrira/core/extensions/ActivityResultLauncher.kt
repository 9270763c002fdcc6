/*
 * Turns the callback-based activity result API into a suspend call. launchAndAwait registers a
 * one-off launcher under a fresh key from requestKey, launches it and suspends. The wrapping
 * contract resumes with Cancelled when the result code is RESULT_CANCELED; otherwise the callback
 * resumes with Picked. The launcher is unregistered after resumption or when the coroutine is
 * cancelled. launchAndAwaitResult flattens the outcome into a nullable value.
 */
package pl.fenrira.core.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.MainThread
import androidx.core.app.ActivityOptionsCompat
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@MainThread
suspend fun <I, O> ComponentActivity.launchAndAwait(
    contract: ActivityResultContract<I, O>,
    input: I,
    options: ActivityOptionsCompat?
): PickerFactory<O> =
    withContext(Dispatchers.Main.immediate) {
        // Held outside the suspend block so both the cancellation handler and the code after
        // resumption can unregister the same launcher.
        var launcher: ActivityResultLauncher<I>? = null
        val result = suspendCancellableCoroutine<PickerFactory<O>> { cont ->

            cont.invokeOnCancellation {
                launcher?.unregister()
            }

            val resultContract = ResultCallbackContract(contract, cont)
            val resultCallback = LauncherResultCallback(cont)
            // Registering on the registry directly, without a LifecycleOwner, allows launching at
            // any point but leaves unregistering to this code.
            launcher = activityResultRegistry.register(requestKey(), resultContract, resultCallback)
            launcher!!.launch(input, options)
        }
        // Unregisters on the normal path; otherwise the registry keeps the key and callback alive.
        launcher?.unregister()
        launcher = null
        result
    }

@MainThread
suspend fun <I, O> ComponentActivity.launchAndAwaitResult(
    contract: ActivityResultContract<I, O>,
    input: I
): O? =
    when(val result = launchAndAwait(contract, input, null))
    {
        is PickerFactory.Cancelled -> null
        is PickerFactory.Picked<O> -> result.value
    }

private fun requestKey(): String
{
    // Each call yields a distinct key, e.g. activity_req#0 and then activity_req#1, so overlapping
    // requests never share a registry entry.
    val requestIndex = index.getAndIncrement()
    return "activity_req#$requestIndex"
}

private val index = AtomicInteger()

private class ResultCallbackContract<I, O>
(
    private val contract: ActivityResultContract<I, O>,
    private val cont: CancellableContinuation<PickerFactory<O>>
) : ActivityResultContract<I, O>() {
    override fun createIntent(context: Context, input: I): Intent =
        contract.createIntent(context, input)

    // A cancelled activity result resumes the caller with Cancelled.
    override fun parseResult(resultCode: Int, intent: Intent?): O =
        contract.parseResult(resultCode, intent).also {
            // parseResult runs before the callback, so resuming here makes the callback's isActive
            // check false and a cancelled result is not also reported as Picked.
            if (resultCode == Activity.RESULT_CANCELED && cont.isActive) {
                cont.resume(PickerFactory.Cancelled)
            }
        }
}

private class LauncherResultCallback<O>(
    private val cont: CancellableContinuation<PickerFactory<O>>
) : androidx.activity.result.ActivityResultCallback<O> {
    override fun onActivityResult(result: O) {
        // Skips resuming when parseResult already resumed with Cancelled or the coroutine was
        // cancelled, since resuming twice throws.
        if (cont.isActive) {
            cont.resume(PickerFactory.Picked(result))
        }
    }
}
