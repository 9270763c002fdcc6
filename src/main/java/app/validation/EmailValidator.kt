/*
 * Checks an email's format locally, then asks the auth repository with checkEmail. The local check
 * runs first, so a malformed email never reaches the repository. Only a FeatureResult.Error fails;
 * any other result passes the untrimmed email through.
 */
package app.validation

import auth.AuthRepository
import app.feature.FeatureResult
import pl.fenrira.core.utils.EmailValidator as EmailFormatValidator
import pl.fenrira.core.utils.interfaces.createValidation

internal class EmailValidator(private val authRepository: AuthRepository) : StringValidator {
    private val validator = createValidation {
        addRule(EmailFormatValidator)
    }

    override suspend fun validate(email: String): Result<String> {
        validator(email).onFailure { return Result.failure(it) }
        return when (val result = authRepository.checkEmail(email)) {
            is FeatureResult.Error -> {
                Result.failure(result.error)
            }

            else -> {
                Result.success(email)
            }
        }
    }
}
