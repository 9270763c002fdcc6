package app.register

import app.verification.SignupData
import app.verification.VerificationResult

/** Creates the account described by the signup data and opens its session. */
interface RegisterUseCase {
    suspend fun execute(data: SignupData): VerificationResult
}
