package app.verify

/** Hands the body of each verification SMS the device receives to its listener. */
interface SmsReceiver {
    fun addListener(listener: Listener)

    interface Listener {
        fun onEvent(event: String)
    }
}
