/*
 * Closed set of settings events: password and login changes carry a TextProvider message, and
 * logout carries a completion flag defaulting to false.
 */
package pl.fenrira.core.feature.settings.presentation

import pl.fenrira.core.ui.interfaces.TextProvider

sealed interface SettingsEvent2 {

    data class PasswordChanged(val message: TextProvider) :
        SettingsEvent2

    data class LoginChanged(val message: TextProvider) : SettingsEvent2

    data class Logout(val completed: Boolean = false) :
        SettingsEvent2

}
