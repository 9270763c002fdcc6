package auth

/** A refused login: why (from the server's reason code) and the server's info text. */
class LoginFailure(val reason: Reason, val info: String?) : Exception(info) {

    sealed class Reason {
        /** Wrong login, e-mail or password; the field is the one the user typed. */
        class FieldError(val field: Field? = null) : Reason() {
            enum class Field { Email, Login }

            fun withField(field: Field) = FieldError(field)
        }

        /** The server's own message says why (e.g. a temporary block). */
        class MessageError(val message: String? = null) : Reason() {
            fun withMessage(message: String?) = MessageError(message)
        }

        /** Too many attempts; count is how many are allowed. */
        class CountError(val count: Int = 0) : Reason() {
            fun withCount(count: Int) = CountError(count)
        }

        object NotActivated : Reason()

        object Blocked : Reason()

        class UnknownError(val info: String?) : Reason()

        companion object {
            /** The server's reason codes; an unknown code gives null. */
            fun fromCode(rawReason: Int): Reason? = when (rawReason) {
                1, 17, 20, 21 -> FieldError()
                4 -> NotActivated
                6, 14 -> Blocked
                8 -> MessageError()
                16 -> CountError()
                else -> null
            }
        }
    }
}
