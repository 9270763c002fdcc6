package auth

/** The kind of device-integrity proof sent with an email signup (the API's type_integrity field). */
data class IntegrityHelper(val value: String) {
    override fun toString() = value

    companion object {
        /** No integrity check ran: an empty type. */
        fun current() = IntegrityHelper("")
    }
}
