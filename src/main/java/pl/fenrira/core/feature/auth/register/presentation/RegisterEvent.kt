package pl.fenrira.core.feature.auth.register.presentation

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
}
