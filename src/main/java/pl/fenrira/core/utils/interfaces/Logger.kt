package pl.fenrira.core.utils.interfaces

/** A plain log sink: messages and errors. */
interface Logger {
    fun log(message: String)
    fun logError(ex: Throwable)
}
