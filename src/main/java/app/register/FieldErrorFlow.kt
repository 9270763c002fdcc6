/*
 * Turns the register form's error for one field into display text. fieldErrors watches the view
 * model's form state and passes on the entry whenever the field's key is present. data maps known
 * validator exceptions to string resources, other throwables to their message or class name, and
 * anything else to null, then wraps any non-null text with DecisionTextFactory. The result is held
 * in a StateFlow that starts eagerly in the owner's lifecycle scope with null as its first value.
 */
package app.register

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.resources.R
import app.validation.AgeValidator
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import pl.fenrira.core.App
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.DigitModeValidator
import pl.fenrira.core.utils.LengthValidator

internal class FieldErrorFlow(
        lifecycleOwner: LifecycleOwner,
        fieldName: String,
        viewModel: RegisterViewModel
) : DataProvider<TextProvider?> {

    // Wraps the raw error entry; compared by identity, so every new entry passes distinctUntilChanged
    private class FieldError(val value: Any?)

    private val appContext = App.getContext()
    private val fieldErrors = flow {
        viewModel.formState.collect { form ->
            if (form.errorMessages.containsKey(fieldName)) {
                emit(FieldError(form.errorMessages[fieldName]))
            }
        }
    }.distinctUntilChanged()

    private val data = flow {
        fieldErrors.collect { error ->
            val value: String? = when (val errorValue = error.value) {
                is Throwable -> when (errorValue) {
                    is LengthValidator.TooShortException -> appContext.getString(R.string.password_validate_min_length)
                    is LengthValidator.TooLongException -> appContext.getString(R.string.password_validate_max_length)
                    is DigitModeValidator.InvalidModeException -> appContext.getString(R.string.rule_no_digits_allowed)
                    is AgeValidator.InvalidAgeException -> appContext.getString(R.string.rule_age_above_18)
                    else -> errorValue.message ?: errorValue.javaClass.simpleName
                }
                else -> null
            }
            // A non-Throwable entry, including a null stored under the key, sets the shown text
            // back to null.
            val textOrNull = value?.let { DecisionTextFactory.create(value) }
            emit(textOrNull)
        }
    }.stateIn(lifecycleOwner.lifecycleScope, SharingStarted.Eagerly, null)

    override fun getData(): StateFlow<TextProvider?> = data
}
