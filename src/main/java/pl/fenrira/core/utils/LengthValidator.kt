/*
 * Checks that a string's length lies within inclusive bounds. It returns success with the value,
 * or a failure naming the breached bound and the actual length.
 */
package pl.fenrira.core.utils

import kotlin.Result.Companion.failure
import pl.fenrira.core.utils.interfaces.Validator

class LengthValidator(private val minLength: Int, private val maxLength: Int) :
        Validator<String> {

    class TooShortException(private val minLength: Int, private val actualLength: Int) : IllegalArgumentException()
    class TooLongException(private val maxLength: Int, private val actualLength: Int) : IllegalArgumentException()

    override fun validate(value: String): Result<String> {
        /**
         * A minLength of zero or less disables the lower check.
         */
        if (minLength > 0) {
            if (value.length < minLength) return failure(TooShortException(minLength, value.length))
        }
        /**
         * Int.MAX_VALUE means no upper bound; e.g. bounds 2..5 reject "a" as too short and
         * "abcdef" as too long.
         */
        if (maxLength != Int.MAX_VALUE) {
            if (value.length > maxLength) return failure(TooLongException(maxLength, value.length))
        }

        return Result.success(value)
    }

}
