/*
 * Trims the password, then checks that it is 6 to 20 characters long and uses allowed characters.
 * It scores the trimmed value with PasswordStrengthAnalyzer and wraps the result in a Password.
 */
package app.validation

import pl.fenrira.core.utils.LengthValidator
import pl.fenrira.core.utils.SafeCharsValidator
import pl.fenrira.core.utils.interfaces.createValidation

internal object PasswordValidator : PasswordRule {
    private val validator = createValidation {
        addRule(LengthValidator(6, 20))
        addRule(SafeCharsValidator)
    }

    override suspend fun isStrongEnough(password: String): Result<Password> {
        // Trimming comes before the length rule, so "  abcde  " is checked as 5 characters and
        // fails.
        val result: Result<String> = password.trim().let(validator)
        if (result.isFailure) return Result.failure(result.exceptionOrNull()!!)
        val validatedPassword: String = result.getOrThrow()
        // Example: "abc123" yields 2..4, stored as strength 2 and maxStrength 4.
        val strengthRange: IntRange = PasswordStrengthAnalyzer.analyze(validatedPassword)
        return Result.success(
            Password(
                validatedPassword,
                strengthRange.first,
                strengthRange.last
            )
        )
    }
}
