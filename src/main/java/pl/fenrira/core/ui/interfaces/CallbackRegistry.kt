/*
 * Keeps a lock-guarded list of PluginLoadHandler objects and offers a KeyedResult to them, newest
 * first, reporting whether any handled it.
 */
package pl.fenrira.core.ui.interfaces

private class CallbackRegistry : PluginRegistry {
    companion object {
        private val LOCK = Any()
    }

    private val callbacks: ArrayList<PluginLoadHandler?> = ArrayList()

    override fun register(victim: PluginLoadHandler) {
        // Inserting at index 0 runs newer handlers first; registering the same handler again keeps
        // its old position.
        synchronized(LOCK) { if (!callbacks.contains(victim)) callbacks.add(0, victim) }
    }

    override fun unregister(callback: PluginLoadHandler) {
        synchronized(LOCK) { callbacks.remove(callback) }
    }

    override fun loadPlugin(result: KeyedResult, continueLoading: Boolean): Boolean {
        // Iterating a snapshot lets handlers register or unregister during dispatch without a
        // ConcurrentModificationException.
        val callbacksCopy = synchronized(LOCK) { ArrayList(callbacks) }
        var handled = false
        for (callback in callbacksCopy) {
            if (callback != null) {
                // handle is evaluated before the ||, so it still runs after an earlier handler
                // succeeded.
                handled = callback.handle(result) || handled
                if (handled && !continueLoading) return true
            }
        }
        return handled
    }
}
