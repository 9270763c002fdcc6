/*
 * Shared account fields for two variants. EmailSignup narrows email, emailType and firstName to
 * non-null and adds integrity type and token helpers. SsoSignup keeps those three fields nullable
 * and adds the SSO id, the SSO type and an optional location id.
 */
package app.verification

import email.EmailType
import auth.IntegrityHelper
import auth.TokenHelper

sealed interface SignupData {
    val login: String
    val password: String
    val email: String?
    val emailType: EmailType?
    val birthday: String
    val firstName: String?
    val gender: String
    val marketingAgreement: Boolean

    data class EmailSignup(
        override val login: String,
        override val password: String,
        override val birthday: String,
        override val firstName: String,
        override val gender: String,
        override val marketingAgreement: Boolean,
        override val email: String,
        override val emailType: EmailType,
        val integrityType: IntegrityHelper,
        val integrityToken: TokenHelper
    ) : SignupData

    /**
     * Birthday and gender stay required even here; only email, its type and firstName may be null.
     */
    data class SsoSignup(
        override val login: String,
        override val password: String,
        override val email: String?,
        override val emailType: EmailType?,
        override val birthday: String,
        override val firstName: String?,
        override val gender: String,
        override val marketingAgreement: Boolean,
        val ssoId: String,
        val ssoType: String,
        val locationId: Int?
    ) : SignupData
}
