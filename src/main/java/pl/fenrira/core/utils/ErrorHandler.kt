package pl.fenrira.core.utils

/** Receives an exception a step could not recover from. */
fun interface ErrorHandler {
    fun handle(e: Exception)
}
