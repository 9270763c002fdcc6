package auth

/** The device-integrity token sent with an email signup (the API's token field). */
data class TokenHelper(val value: String) {
    override fun toString() = value

    companion object {
        /** No integrity check ran: an empty token. */
        fun current() = TokenHelper("")
    }
}
