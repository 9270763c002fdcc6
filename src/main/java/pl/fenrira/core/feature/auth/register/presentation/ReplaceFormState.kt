/*
 * State updater that ignores the current form and returns the form captured at construction.
 */
package pl.fenrira.core.feature.auth.register.presentation

internal class ReplaceFormState(
    private val form: RegisterForm,
) : (RegisterForm) -> RegisterForm {

    override fun invoke(p1: RegisterForm): RegisterForm = form
}
