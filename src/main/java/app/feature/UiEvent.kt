/*
 * One-off UI events; Message carries text supplied through a TextProvider.
 */
package app.feature

import pl.fenrira.core.ui.interfaces.TextProvider

sealed interface UiEvent {

    data class Message(val message: TextProvider) : UiEvent
}
