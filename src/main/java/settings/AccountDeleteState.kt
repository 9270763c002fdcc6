package settings

/** The way out of an account screen: its cancel button confirms leaving it. */
fun interface AccountDeleteState {
    fun confirm()
}
