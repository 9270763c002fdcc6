package pl.fenrira.core.ui.interfaces

import pl.fenrira.core.models.MessageData

/**
 * Decides, for a received message, whether its notice (dialog) is shown or taken down.
 */
interface MessageNotifier {
    fun shouldShow(data: MessageData?): Boolean
    fun shouldHide(data: MessageData?): Boolean
}
