/*
 * Trims a login, checks that it is 6 to 20 characters long and uses allowed characters, then asks
 * the user repository with checkLogin. A FeatureResult.Error fails, and any other result succeeds
 * with the trimmed login.
 */
package app.validation

import app.comments.UserRepository
import app.feature.FeatureResult
import pl.fenrira.core.utils.LengthValidator
import pl.fenrira.core.utils.SafeCharsValidator
import pl.fenrira.core.utils.interfaces.createValidation

internal class SessionUniquenessValidator(private val userRepository: UserRepository) :
    RemoteUniquenessValidator {
    override suspend fun isUnique(login: String): Result<String> {
        // getOrElse returns early, so the repository is never queried with a login that fails the
        // local rules.
        val trimmedLogin = login.trim().let(validator).getOrElse { return Result.failure(it) }
        return when (val result = userRepository.checkLogin(trimmedLogin)) {
            is FeatureResult.Error -> {
                Result.failure(result.error)
            }

            else -> {
                Result.success(trimmedLogin)
            }
        }
    }

    /**
     * Although declared after isUnique, this is set up at construction, before any call can use
     * it.
     */
    private val validator = createValidation {
        addRule(LengthValidator(6, 20))
        addRule(SafeCharsValidator)
    }
}
