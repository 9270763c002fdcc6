/*
 * Form updater returning a copy of the form with gender replaced by value.
 */
package pl.fenrira.core.feature.auth.register.presentation

internal class UpdateFieldTwoState(
    private val value: String,
) : (RegisterForm) -> RegisterForm {

    override fun invoke(p1: RegisterForm) = with(p1) {
        copy(gender = value)
    }
}
