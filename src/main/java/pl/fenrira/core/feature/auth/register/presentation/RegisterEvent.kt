package pl.fenrira.core.feature.auth.register.presentation

import pl.fenrira.core.ui.interfaces.TextProvider

sealed interface RegisterEvent {

    data class FieldChanged(val name: String): RegisterEvent

    sealed interface Result: RegisterEvent {

        object InProgress: Result

        /**
         * Token and type may be null here, but the password screen requires both on success.
         */
        data class Successful(val isVerified: Boolean, val token: String?, val type: String?): Result

        /**
         * The message of this Throwable may be null.
         */
        data class Failed(val error: Throwable): Result
    }

    // The verification screens' events (RegisterViewModel2).

    /** An SMS code was sent to the phone number. */
    data class CodeRequested(val phoneNumber: String): RegisterEvent

    /** The SMS the user sends is known: the screen goes on. */
    object Proceed: RegisterEvent

    /** The user waits this long before another attempt. */
    data class Wait(val millis: Long): RegisterEvent

    data class Verified(val text: TextProvider): RegisterEvent

    /** No device id was found: the account is verified by hand. */
    object NotFound: RegisterEvent

    data class Error(val error: Throwable): RegisterEvent

    object Resend: RegisterEvent

    object Back: RegisterEvent
}
