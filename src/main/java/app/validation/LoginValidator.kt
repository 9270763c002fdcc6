/*
 * Validates a login against three rules: a length of 2 to 20, a digit-mode rule, and an
 * allowed-character rule. The input is not trimmed first, so surrounding spaces count toward the
 * length.
 */
package app.validation

import pl.fenrira.core.utils.DigitModeValidator
import pl.fenrira.core.utils.LengthValidator
import pl.fenrira.core.utils.LoginCharsValidator
import pl.fenrira.core.utils.interfaces.createValidation

internal object LoginValidator : LoginRule {
    private val validator = createValidation {
        addRule(LengthValidator(2, 20))
        addRule(DigitModeValidator(DigitModeValidator.DigitMode.ZERO))
        addRule(LoginCharsValidator)
    }

    override suspend fun isValid(login: String): Result<String> {
        return validator(login)
    }
}
