package authresult

import autherror.AuthException
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm

/** How a sign-in ended; type is the credentials' type ("password" or a provider). */
sealed class AuthResult {
    object Done : AuthResult()
    class Failed(val type: String, val exception: AuthException?, val message: String = exception?.message ?: "") : AuthResult()
    class RegistrationRequired(val form: RegisterForm) : AuthResult()
    object Cancelled : AuthResult()
    object Unknown : AuthResult()
}
