/*
 * A Runnable that executes its block at most once, and never after cancelled is set.
 */
package pl.fenrira.core.utils

class RunOnce(private val block: () -> Unit) : Runnable {

    var cancelled: Boolean = false

    var lastRunMillis = 0L
        private set

    val hasRun: Boolean
        get() = lastRunMillis > 0

    override fun run() {
        if (!hasRun && !cancelled) {
            block()
            // Set after block, so if block throws, a later run tries again.
            lastRunMillis = System.currentTimeMillis()
        }
    }

}
