package app.messaging.room

import pl.fenrira.core.models.MessageData

/** One step that rewrites a message before it is shown or stored. */
interface MessageConverter {
    fun transform(message: MessageData): MessageData

    fun apply(data: MessageData): MessageData
}
