package pl.fenrira.core.utils.interfaces

import java.util.ArrayDeque
import java.util.ConcurrentModificationException

abstract class CallbackDispatcher : Disposable2 {

    /**
     * Kept in insertion order; addCallback drops a callback that is already present.
     */
    private val callbacks = ArrayDeque<Callback2>()

    fun addCallback(callback: Callback2) {
        if (callback !in callbacks)
            callbacks.add(callback)
    }

    // Stops at the first callback that handles the params.
    fun dispatch(params: Any?) {
        if (callbacks.isEmpty())
            return

        for (callback in callbacks.toList()) {
            try {
                // A callback that matches consumes the params; later callbacks never see them.
                if (matches(params, callback))
                    break
            } catch (e: ConcurrentModificationException) {
                // The loop runs over a snapshot, so a change to the deque mid-dispatch does not
                // stop it; a callback that throws this exception is skipped.
                continue
            }
        }
    }

    abstract fun matches(params: Any?, callback: Callback2): Boolean

    fun removeCallback(callback: Callback2) {
        if (callback in callbacks) {
            val iterator = callbacks.iterator()
            while (iterator.hasNext()) {
                // Removes only the first equal entry, which is the only one since adds skip
                // duplicates.
                if (iterator.next() == callback) {
                    iterator.remove()
                    return
                }
            }
        }
    }

    override fun onDispose() {
        callbacks.clear()
    }

    interface Callback2;
}
