/*
 * Shows the first message at once, then posts a runnable that moves to the next message every
 * durationMillis and reposts itself. The returned handle removes the pending runnable to stop
 * cycling.
 */
package pl.fenrira.core.ui.views

import android.widget.TextView
import pl.fenrira.core.utils.interfaces.Disposable2

object TextCycler {

    fun cycleMessages(
        view: TextView,
        durationMillis: Long,
        vararg message: CharSequence
    ): Disposable2 {
        // check throws IllegalStateException for a non-positive duration or an empty message list.
        check(durationMillis > 0L)
        check(message.isNotEmpty())

        view.text = message[0]
        val runnable = CycleRunnable(message, view, durationMillis)
        // A single message needs no cycling, so nothing is posted.
        if (message.size > 1) {
            view.postDelayed(runnable, durationMillis)
        }
        return CycleHandle(view, runnable)
    }

    private class CycleRunnable(
        private val sequences: Array<out CharSequence>,
        private val view: TextView,
        private val durationMillis: Long
    ) : Runnable {
        private var index = 0
        override fun run() {
            // Wraps around: with 3 messages, the index goes 1, 2, 0, 1.
            if (++index == sequences.size) {
                index = 0
            }
            view.text = sequences[index]
            view.postDelayed(this, durationMillis)
        }
    }

    private class CycleHandle(
        private val view: TextView,
        private val runnable: CycleRunnable
    ) : Disposable2 {
        override fun onDispose() {
            view.removeCallbacks(runnable)
        }
    }
}
