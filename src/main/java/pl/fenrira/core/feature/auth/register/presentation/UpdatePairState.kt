/*
 * Form updater that copies the form, taking both email and emailType from one EmailValue so the
 * two fields change together.
 */
package pl.fenrira.core.feature.auth.register.presentation

import app.register.EmailValue

internal class UpdatePairState(
    private val value: EmailValue,
) : (RegisterForm) -> RegisterForm {

    override fun invoke(p1: RegisterForm) = with(p1) {
        copy(
            email = value.address,
            emailType = value.type,
        )
    }
}
