package pl.fenrira.core.utils

/** Holds a value until it is taken; after close nothing more is held. */
interface ConsumableChannel<T : Any> {
    fun take(): T?
    fun close()
}
