/*
 * Models the four results an authentication attempt can end in: success, needed registration,
 * failure or dismissal.
 */
package app.auth.result

import autherror.AuthException as ServiceException
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm

/**
 * Outcome of an authentication attempt.
 */
sealed interface AuthOutcome {
    object Authenticated : AuthOutcome
    data class RegistrationRequired(val form: RegisterForm) : AuthOutcome
    /**
     * The message falls back to the cause's message, or to an empty string when there is no cause.
     */
    data class Failed(
        val serviceName: String,
        val cause: ServiceException? = null,
        val message: String = cause?.message ?: "",
    ) : AuthOutcome
    object Dismissed : AuthOutcome
}
