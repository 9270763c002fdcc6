/*
 * Shows an AlertDialog with caller-labelled buttons and lets a coroutine wait for the id of the
 * button pressed. The constructor launches a job in the dialog's lifecycle scope. That job shows
 * the dialog and suspends until a click resumes it with the button id. If the dialog is cancelled
 * or dismissed, or no valid button is given, the job is cancelled and result keeps the value
 * passed to the constructor.
 */
package pl.fenrira.core.extensions

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.utils.interfaces.DialogResultAwaiter
import pl.fenrira.core.utils.interfaces.Disposable2

internal class DialogChoice(
    dialog: AlertDialog,
    private val buttonNaming: Map<Int, String>,
    private var result: Int
) : DialogResultAwaiter, Disposable2 {
    private var dialog: AlertDialog? = dialog
    private var job: Job? = null

    init {
        job = dialog.lifecycleScope.launch {
            dialog.disposableHandle {
                object : Disposable2 {
                    override fun onDispose() {
                        this@DialogChoice.onDispose()
                    }
                }
            }
            // A click stores the button id here; cancellation ends the job before this assignment,
            // leaving the default.
            result = suspendCancellableCoroutine {
                // Only the standard dialog buttons can be assigned
                val data = buttonNaming.filterKeys { it in listOf(BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE) }
                for((which, label) in data) {
                    dialog.setButton(which, label, android.content.DialogInterface.OnClickListener { _, which ->
                        it.resume(which)
                    })
                }
                if(data.isNotEmpty()) {
                    dialog.setOnCancelListener { _ ->
                        it.cancel()
                    }
                    dialog.show()
                }
                else it.cancel()
            }
        }
    }
    /**
     * Repeated calls do nothing more, since both references are cleared; afterwards awaitResult
     * returns immediately.
     */
    fun dismiss() {
        dialog?.cancel()
        dialog = null
        job?.cancel()
        job = null
    }

    override suspend fun awaitResult(): Int {
        job?.also { it.join() }
        return result
    }

    override fun onDispose() {
        dismiss()
    }
}
