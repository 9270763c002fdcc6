/*
 * Form updater returning a copy of the form with termsAccepted set to the given flag.
 */
package pl.fenrira.core.feature.auth.register.presentation

internal class UpdateFlagState(
    private val flag: Boolean,
) : (RegisterForm) -> RegisterForm {

    override fun invoke(p1: RegisterForm) = with(p1) {
        copy(termsAccepted = flag)
    }
}
