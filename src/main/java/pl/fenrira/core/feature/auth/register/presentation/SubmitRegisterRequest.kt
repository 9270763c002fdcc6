/*
 * Sends an SSO signup built from a RegisterForm through the view model's registerUseCase and maps
 * the VerificationResult to a RegisterEvent.Result. A failed result becomes Failed, with its cause
 * or, when that is null, an IllegalStateException built from its message. A verified success
 * returns the current token and integrity values at once. An unverified success first makes an
 * integrity request and returns Successful with isVerified false, or Failed if that request fails.
 */
package pl.fenrira.core.feature.auth.register.presentation

import app.integrity.data.IntegrityResult
import email.EmailType
import auth.IntegrityHelper
import auth.TokenHelper
import app.integrity.requestIntegrity
import app.verification.SignupData
import app.verification.VerificationResult

internal class SubmitRegisterRequest(
    private val viewModel: RegisterViewModel,
    private val form: RegisterForm,
) : suspend () -> RegisterEvent.Result {

    /**
     * requireNotNull on ssoId and ssoType throws before any request is sent when the form lacks
     * either, so only forms that carry SSO data can be submitted.
     */
    override suspend fun invoke(): RegisterEvent.Result {
        return when (
            val result = viewModel.registerUseCase.execute(
                data = SignupData.SsoSignup(
                    login = form.login,
                    password = form.password,
                    email = form.email,
                    emailType = EmailType.Sso,
                    birthday = form.birthdate,
                    firstName = form.name,
                    gender = form.gender,
                    ssoId = requireNotNull(form.ssoId),
                    ssoType = requireNotNull(form.ssoType),
                    marketingAgreement = form.marketingAccepted,
                    locationId = form.locationId,
                )
            )
        ) {
            is VerificationResult.Failed -> RegisterEvent.Result.Failed(
                error = result.cause ?: IllegalStateException(result.message)
            )

            is VerificationResult.Successful -> when (result.isVerified) {
                // Verified accounts skip the integrity request and use the current helper values.
                true -> RegisterEvent.Result.Successful(
                    isVerified = true,
                    token = TokenHelper.current().value,
                    type = IntegrityHelper.current().value,
                )

                else -> {
                    // Defaults stay in place unless the check returns its own values.
                    var type = IntegrityHelper.current()
                    var token = TokenHelper.current()
                    // The check is run with form.login as its nonce.
                    when (
                        val checkResult = viewModel.integrityClient.requestIntegrity(
                            form.login,
                        )
                    ) {
                        is IntegrityResult.Failure -> return RegisterEvent.Result.Failed(
                            error = checkResult.error
                        )

                        is IntegrityResult.Success -> {
                            type = checkResult.token
                            token = checkResult.nonce
                        }
                    }
                    // At this point token and type hold either the helper defaults or the values
                    // from a successful check, because a failed check has already returned Failed.
                    RegisterEvent.Result.Successful(
                        isVerified = false,
                        token = token.value,
                        type = type.value,
                    )
                }
            }
        }
    }
}
