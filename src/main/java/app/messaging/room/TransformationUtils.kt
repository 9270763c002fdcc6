/*
 * Sends a converter's apply call to that converter's own transform method.
 */
package app.messaging.room

import pl.fenrira.core.models.MessageData

object TransformationUtils {
    fun apply(converter: MessageConverter, message: MessageData): MessageData =
        converter.transform(message)
}
