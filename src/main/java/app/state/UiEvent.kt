/*
 * Models two UI events: navigation carrying user data, or a premium-required notice with text
 * placeholders.
 */
package app.state

import pl.fenrira.core.models.UserData
import pl.fenrira.core.ui.interfaces.TextProvider

sealed interface UiEvent {
    data class Navigate(val current: UserData, private val next: List<UserData>) :
        UiEvent
    data class PremiumRequires(private val message: TextProvider, val placeholders: List<String>) :
        UiEvent
}
