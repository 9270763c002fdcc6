package messages

import pl.fenrira.core.models.ChatMessage2

/** What a cams room's message window shows next: the latest messages, or an admin message for the whole room. */
sealed class MessageWindowState {
    class Messages(val messages: List<ChatMessage2>) : MessageWindowState()

    class AdminMessage(val message: String) : MessageWindowState()
}
