package events

import pl.fenrira.core.feature.auth.register.presentation.RegisterForm

/** What the home screen does after a sign-in attempt. */
sealed interface SignInEvent {
    /** The account does not exist yet: open registration with the form filled from the provider. */
    interface NavigateToRegister : SignInEvent { val form: RegisterForm }
    /** Signed in: close the screen. */
    interface Finish : SignInEvent
    /** Sign-in failed; message is shown when present. */
    interface Error : SignInEvent { val message: String? }
}
