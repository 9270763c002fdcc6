package pl.fenrira.core.utils

/** Keeps the first error reported to it until it is taken; errors after close are dropped. */
class ErrorChannel : ErrorCallback, ConsumableChannel<Throwable> {
    private var error: Throwable? = null
    private var closed = false

    @Synchronized
    override fun onError(error: Throwable) {
        if (!closed && this.error == null) this.error = error
    }

    @Synchronized
    override fun take(): Throwable? = error.also { error = null }

    @Synchronized
    override fun close() {
        closed = true
        error = null
    }
}
