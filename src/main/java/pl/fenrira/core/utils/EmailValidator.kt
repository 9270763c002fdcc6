/*
 * Validates email addresses with one case-insensitive regex and returns a Result. The generic
 * validate casts its argument to String first.
 */
package pl.fenrira.core.utils

import java.util.regex.Pattern
import pl.fenrira.core.utils.interfaces.Validator

object EmailValidator : Validator<Any> {

    override fun validate(value: Any) = validateEmail(value as String)

    /**
     * Anchored at both ends, so find must match the whole value. The final domain label needs 2–6
     * letters.
     */
    private val pattern: Pattern =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)

    fun validateEmail(value: String): Result<String> {
        return if (!pattern.matcher(value).find()) {
            Result.failure(IllegalArgumentException("Email address is not valid"))
        } else {
            Result.success(value)
        }
    }
}
