package autherror

import android.accounts.Account

/** A sign-in refused by the server, with the reason the login screen explains and the server's info text. */
class AuthException(val reason: Reason, info: String? = null) : Exception(info) {

    sealed class Reason {
        open class Unknown(val message: String) : Reason()
        /** An error known only by its message text. */
        class Message(message: String) : Unknown(message)
        /** The server's own message says why (e.g. a one-hour block). */
        class MessageError(message: String? = null) : Unknown(message.orEmpty()) {
            fun withMessage(message: String?) = MessageError(message)
        }
        /** An unknown reason code: the server's info text says why. */
        class UnknownError(info: String?) : Unknown(info.orEmpty())
        class NotFound(val account: Account) : Reason()
        open class WrongPassword : Reason()
        /** A wrong password for the login or e-mail (field) the user typed. */
        class FieldError(val field: Field? = null) : WrongPassword() {
            enum class Field { Email, Login }

            fun withField(field: Field) = FieldError(field)
        }
        class OldPassword(val text: String) : Reason()
        object IdentityAmbiguous : Reason()
        object Inactive : Reason()
        object Spammer : Reason()
        object Banned : Reason()
        open class TooManyAttempts : Reason()
        /** Too many attempts; count is how many are allowed. */
        class CountError(val count: Int = 0) : TooManyAttempts() {
            fun withCount(count: Int) = CountError(count)
        }

        companion object {
            /** The log-in answer's reason codes; an unknown code gives null. */
            fun fromCode(rawReason: Int): Reason? = when (rawReason) {
                1, 17, 20, 21 -> FieldError()
                4 -> Inactive
                6, 14 -> Banned
                8 -> MessageError()
                16 -> CountError()
                else -> null
            }
        }
    }

    companion object {
        /** An error the server gave only as a code. */
        fun fromCode(code: Int, message: String = ""): AuthException = AuthException(Reason.Unknown(message), message.ifEmpty { "code $code" })
    }
}
