/*
 * Form updater returning a copy of the form with login replaced by value.
 */
package pl.fenrira.core.feature.auth.register.presentation

internal class UpdateFieldZeroState(
    private val value: String,
) : (RegisterForm) -> RegisterForm {

    override fun invoke(p1: RegisterForm) = with(p1) {
        copy(login = value)
    }
}
