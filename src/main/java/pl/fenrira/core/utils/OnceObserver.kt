package pl.fenrira.core.utils

import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// Calls block on each change until it returns true once.
open class OnceObserver(private val block: (Any?) -> Boolean) : Observer<Any?> {
    /**
     * Once this is true, later changes no longer reach block.
     */
    private val fired = AtomicBoolean(false)
    override fun onChanged(value: Any?) {
        // block runs on every change until it first returns true. After that it is never called
        // again.
        if (!fired.get() && block(value)) fired.set(true)
    }
}
