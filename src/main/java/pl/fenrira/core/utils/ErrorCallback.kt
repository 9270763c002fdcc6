package pl.fenrira.core.utils

/** Told of an error met while loading or decoding. */
fun interface ErrorCallback {
    fun onError(error: Throwable)
}
