package pl.fenrira.core.utils

import pl.fenrira.core.utils.interfaces.Validator

/** Passes only text made of printable ASCII characters other than space. */
object SafeCharsValidator : Validator<String> {

    override fun validate(value: String): Result<String> =
        if (value.all { it in '!'..'~' }) Result.success(value)
        else Result.failure(UnsafeCharsException())

    class UnsafeCharsException : IllegalArgumentException()
}
