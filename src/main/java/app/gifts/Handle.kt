package app.gifts

/** Stops work that is still running. */
fun interface Handle {
    fun cancel()
}
