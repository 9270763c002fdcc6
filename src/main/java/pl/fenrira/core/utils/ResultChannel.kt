package pl.fenrira.core.utils

/** Keeps the first error met while a result of type T is produced, until it is taken. */
class ResultChannel<T> : ErrorCallback, ConsumableChannel<Throwable> {
    private val errors = ErrorChannel()

    override fun onError(error: Throwable) = errors.onError(error)

    override fun take(): Throwable? = errors.take()

    override fun close() = errors.close()
}
