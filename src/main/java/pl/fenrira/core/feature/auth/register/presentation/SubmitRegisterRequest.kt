package pl.fenrira.core.feature.auth.register.presentation

import auth.EmailCheckResult
import email.EmailType
import auth.IntegrityHelper
import auth.TokenHelper
import image.checkIntegrity
import app.verification.SignupData
import app.verification.VerificationResult

/**
 * Builds an SSO signup from a form snapshot and maps the outcome to a RegisterEvent result.
 */
internal class SubmitRegisterRequest(
    private val viewModel: RegisterViewModel,
    private val form: RegisterForm,
) : suspend () -> RegisterEvent.Result {

    override suspend fun invoke(): RegisterEvent.Result {
        return when (
            val result = viewModel.registerUseCase.execute(
                data = SignupData.SsoSignup(
                    login = form.login,
                    password = form.password,
                    recoveryEmail = form.email,
                    emailType = EmailType.Sso,
                    birthdate = form.birthdate,
                    name = form.name,
                    gender = form.gender,
                    ssoId = requireNotNull(form.ssoId),
                    ssoType = requireNotNull(form.ssoType),
                    active = true,
                    locationId = form.locationId,
                )
            )
        ) {
            is VerificationResult.Failed -> RegisterEvent.Result.Failed(
                cause = result.cause ?: IllegalStateException(result.message)
            )

            is VerificationResult.Successful -> when (result.isVerified) {
                // Verified signups skip the integrity check and report the current token and type.
                true -> RegisterEvent.Result.Successful(
                    isVerified = true,
                    token = TokenHelper.current(),
                    type = IntegrityHelper.current(),
                )

                else -> {
                    // Defaults stay in place unless the check returns its own values.
                    var type = IntegrityHelper.current()
                    // If the check succeeds these are overwritten; they only remain as initialised
                    // when the check is not reached.
                    var token = TokenHelper.current()
                    // The check is run with form.login as its email argument.
                    when (
                        val checkResult = viewModel.integrityClient.checkIntegrity(
                            email = form.login,
                        )
                    ) {
                        is EmailCheckResult.Failed -> return RegisterEvent.Result.Failed(
                            cause = checkResult.error
                        )

                        is EmailCheckResult.Successful -> {
                            // The check's own type and token replace the defaults.
                            type = checkResult.type
                            token = checkResult.token
                        }
                    }
                    // Reached only after a successful check, so the result carries the check's
                    // values.
                    RegisterEvent.Result.Successful(
                        isVerified = false,
                        token = token,
                        type = type,
                    )
                }
            }
        }
    }
}
