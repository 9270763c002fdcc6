/*
 * Defines what a homepage presenter must offer: a StateFlow of NavigatorState, three read-only
 * status flags, and commands to submit a RegisterForm, reload, show a registration error, and
 * start verification with a token and type.
 */
package pl.fenrira.core.feature.homepage.presentation

import app.injection.LocationUiState
import kotlinx.coroutines.flow.StateFlow
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm

interface HomepageView {

    /**
     * By default the state has a single entry: position 0 of size 1, with an empty name and
     * neither going back nor skipping allowed.
     */
    data class NavigatorState(
        val currentName: CharSequence = "",
        val position: Int = 0,
        val size: Int = 1,
        val canGoBack: Boolean = false,
        val isSkipable: Boolean = false,
    )

    val state: StateFlow<NavigatorState>
    val isLoading: Boolean
    val isConfirmed: Boolean
    val isValid: Boolean

    fun submitForm(form: RegisterForm)

    fun reload()

    /**
     * Shows the registration error screen with the given message.
     */
    fun showRegisterError(errorMessage: String?)

    fun startVerification(token: String, type: String)

}
