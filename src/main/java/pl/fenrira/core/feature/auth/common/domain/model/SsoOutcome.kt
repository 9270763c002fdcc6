/*
 * Turns a single sign-on registration response into an outcome tagged with a service name: an
 * existing account, a prefilled registration form, or an unknown result. The factory tests the
 * response fields in a fixed order and takes the first case that matches.
 */
package pl.fenrira.core.feature.auth.common.domain.model

import pl.fenrira.core.feature.auth.register.presentation.RegisterForm
import email.EmailType

sealed interface SsoOutcome {

    data class AccountExist(
        val id: String,
        val login: String,
        val hash: String,
        val ssoType: String?
    ): SsoOutcome

    data class RegistrationRequired(
        val id: String,
        val form: RegisterForm
    ): SsoOutcome

    data class Error(
        val id: String,
        val error: Throwable,
    ): SsoOutcome

    data class Unknown(
        val id: String
    ): SsoOutcome


    companion object SsoOutcomeFactory {

        /**
         * Branch order matters: login and hash both present gives AccountExist even if password,
         * ssoId and ssoType are also set, while login null with those three set gives
         * RegistrationRequired.
         */
        fun toOutcome(response: RegisterSingleSignOnResponse, serviceName: String): SsoOutcome {
            // A null result throws IllegalArgumentException rather than yielding Unknown.
            val result = requireNotNull(response.result)
            return when {

                // Exist
                result.login != null && result.hash != null -> {
                    AccountExist(serviceName, result.login, result.hash, result.ssoType)

                }

                // Register form
                result.password != null &&
                result.ssoId != null &&
                result.ssoType != null -> {
                    // Missing optional fields become empty strings; these requireNotNull calls
                    // cannot fail because the branch condition already checked them.
                    RegistrationRequired(
                        id = serviceName,
                        form = RegisterForm(
                            gender = result.gender ?: "",
                            name = result.firstName ?: "",
                            login = result.proposedLogin ?: "",
                            password = requireNotNull(result.password),
                            email = result.email ?: "",
                            emailType = EmailType.Sso,
                            birthdate = result.birthday ?: "",
                            ssoId = requireNotNull(result.ssoId),
                            ssoType = requireNotNull(result.ssoType),
                            locationId = result.locationId
                        )
                    )
                }

                else -> Unknown(serviceName)
            }
        }
    }
}
