/*
 * Trims the text and checks it only against the email format rule, returning that rule's result
 * for the trimmed value.
 */
package app.validation

import pl.fenrira.core.utils.EmailValidator as EmailFormatValidator
import pl.fenrira.core.utils.interfaces.createValidation

internal object TrimmedTextValidator : StringValidator {
    private val validator = createValidation<String> {
        addRule(EmailFormatValidator)
    }

    override suspend fun validate(text: String): Result<String> = text.trim().let(validator)
}
