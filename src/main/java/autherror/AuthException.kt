package autherror

import android.accounts.Account

/** A sign-in refused by the server, with the reason the login screen explains. */
class AuthException(val reason: Reason, message: String? = null) : Exception(message) {

    sealed class Reason {
        open class Unknown(val message: String) : Reason()
        /** An error known only by its message text. */
        class Message(message: String) : Unknown(message)
        class NotFound(val account: Account) : Reason()
        object WrongPassword : Reason()
        class OldPassword(val text: String) : Reason()
        object IdentityAmbiguous : Reason()
        object Inactive : Reason()
        object Spammer : Reason()
        object Banned : Reason()
        object TooManyAttempts : Reason()
    }

    companion object {
        /** An error the server gave only as a code. */
        fun fromCode(code: Int, message: String = ""): AuthException = AuthException(Reason.Unknown(message), message.ifEmpty { "code $code" })
    }
}
