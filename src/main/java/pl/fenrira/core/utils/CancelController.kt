package pl.fenrira.core.utils

/**
 *  Controller which may be used to simply track if task was canceled by [CancelController.CancelHandle].
 *
 *  It's not thread safe.
 *
 *  It's fine if you forget or don't connect it to any task.
 */
class CancelController{
    private val handle : CancelHandleImpl = CancelHandleImpl()

    /**
     * Cancel the controller.
     *
     */
    fun cancel() {
        // The flag is set before the listener is called, so the listener already sees cancel()
        // return true.
        handle.setCanceled(true)
        handle.getListener()?.onCanceled()
        // The listener is dropped after it fires. Calling cancel() again therefore notifies no one
        // unless a new listener is set.
        handle.resetListener(null)
    }

    /**
     * Get the handle of this controller.
     */
    fun getHandle(): CancelHandle {
        return handle
    }

    abstract class CancelHandle{

        /**
         * This does not cancel anything; it only reports whether the controller was canceled.
         */
        abstract fun cancel(): Boolean

        abstract fun setListener(listener: CancelListener)
    }
    private class CancelHandleImpl : CancelHandle(){
        private var canceled = false
        private var listener: CancelListener? = null

        /**
         * Cancel status.
         *
         * @return true if the controller was canceled, false if never
         */
        override fun cancel(): Boolean {
            return canceled
        }

        fun setCanceled(canceled: Boolean) {
            this.canceled = canceled
        }

        /**
         * Set listener of a controller.
         * Setting an equal listener again does nothing.
         */
        override fun setListener(listener: CancelListener) {
            // The comparison uses equals(), so a listener equal to the current one is not stored
            // again.
            if (this.listener == listener) {
                return
            }
            this.listener = listener
        }

        fun getListener(): CancelListener? = listener

        fun resetListener(listener: CancelListener?) {
            this.listener = listener
        }
    }

    interface CancelListener{
        /**
         * Handle on canceled events.
         *
         */
        fun onCanceled()
    }
}
