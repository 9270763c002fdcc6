/*
 * Validator that accepts a login only when every character is a Unicode letter or digit, '_', '-'
 * or '.'; an empty string passes.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.utils.interfaces.Validator

/** A login may hold only letters, digits, '_', '-' and '.'. */
object LoginCharsValidator : Validator<String> {

    override fun validate(value: String): Result<String> =
        if (value.all { it.isLetterOrDigit() || it == '_' || it == '-' || it == '.' }) Result.success(value)
        else Result.failure(IllegalCharsException())

    class IllegalCharsException : IllegalArgumentException()
}
