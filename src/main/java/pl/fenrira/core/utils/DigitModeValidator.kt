/*
 * Checks a string's digit content against one of three modes. It returns the value wrapped in
 * success, or a failure carrying an InvalidModeException with the mode.
 */
package pl.fenrira.core.utils

import android.text.TextUtils
import kotlin.Result.Companion.failure
import pl.fenrira.core.utils.interfaces.Validator

class DigitModeValidator(private val mode: DigitMode) : Validator<String> {

    enum class DigitMode {
        ZERO, AT_LEAST_ONE, ALL
    }

    class InvalidModeException(private val mode: DigitMode) : IllegalArgumentException()

    override fun validate(value: String): Result<String> {
        /**
         * ZERO fails on the first digit found.
         */
        if (mode == DigitMode.ZERO) {
            value.forEach {
                if (it.isDigit()) {
                    return failure(InvalidModeException(mode))
                }
            }
        }
        /**
         * TextUtils.isDigitsOnly returns true for an empty string, so under ALL an empty value
         * passes.
         */
        if (mode == DigitMode.ALL &&
            !TextUtils.isDigitsOnly(value)) {
            return failure(InvalidModeException(mode))
        }
        /**
         * AT_LEAST_ONE succeeds on the first digit, e.g. "a1" passes, while "abc" and the empty
         * string fail.
         */
        if (mode == DigitMode.AT_LEAST_ONE) {
            for (element in value) {
                if (element.isDigit()) {
                    return Result.success(value)
                }
            }
            return failure(InvalidModeException(mode))
        }
        return Result.success(value)
    }

}
