/*
 * Holds the registration form's values, with empty defaults and a map of per-field errors, and is
 * Serializable. snapshot returns a shallow data-class copy, so the errorMessages map is shared
 * with the original.
 */
package pl.fenrira.core.feature.auth.register.presentation

import androidx.annotation.Keep
import email.EmailType
import java.io.Serializable

@Keep
data class RegisterForm(
	val gender: String = "",
	val name: String = "",

	val login: String = "",
	val password: String = "",

	val email: String = "",
	val emailType: EmailType = EmailType.Unknown,
	val birthdate: String = "",

	val marketingAccepted: Boolean = false,
	val termsAccepted: Boolean = false,

	val ssoId: String? = null,
	val ssoType: String? = null,

	val locationId: Int? = null,

	val errorMessages: Map<String, Throwable?> = emptyMap()
) : Serializable {
	fun snapshot(): RegisterForm = copy()
}
