/*
 * Checks that a username is 4 to 20 characters long and uses allowed characters, then asks the
 * auth repository with checkUsername; only a FeatureResult.Error fails. The username is not
 * trimmed, so surrounding spaces reach both checks and the success value.
 */
package app.validation

import auth.AuthRepository
import app.feature.FeatureResult
import pl.fenrira.core.utils.LengthValidator
import pl.fenrira.core.utils.SafeCharsValidator
import pl.fenrira.core.utils.interfaces.createValidation

internal class UsernameValidator(private val authRepository: AuthRepository) :
    RemoteUniquenessValidator {
    override suspend fun isUnique(username: String): Result<String> {
        // A local rule failure returns at once and skips the repository call.
        validator(username).onFailure { return Result.failure(it) }
        return when (val result = authRepository.checkUsername(username)) {
            is FeatureResult.Error -> {
                Result.failure(result.error)
            }

            else -> {
                Result.success(username)
            }
        }
    }

    private val validator = createValidation {
        addRule(LengthValidator(4, 20))
        addRule(SafeCharsValidator)
    }
}
