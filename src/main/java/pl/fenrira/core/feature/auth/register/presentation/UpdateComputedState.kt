/*
 * Form updater that returns a copy of the form whose birthdate is the string property of the given
 * DateValue.
 */
package pl.fenrira.core.feature.auth.register.presentation

import app.register.DateValue

internal class UpdateComputedState(
    private val value: DateValue,
) : (RegisterForm) -> RegisterForm {

    override fun invoke(p1: RegisterForm) = with(p1) {
        copy(birthdate = value.string)
    }
}
