/*
 * Maps each password length-validation exception class to its message string resource; lookups
 * match exact classes only, and any other class gets null.
 */
package accountui

import app.resources.R
import kotlin.reflect.KClass
import pl.fenrira.core.utils.LengthValidator

val passwordValidationMessages: Map<KClass<out Throwable>, Int> = mapOf(
    LengthValidator.TooShortException::class to R.string.password_validate_min_length,
    LengthValidator.TooLongException::class to R.string.password_validate_max_length,
)
