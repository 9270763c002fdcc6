/*
 * Makes in-place edits to a MessageData: each converter here changes and returns the same
 * instance, and its apply goes through TransformationUtils back to its own transform. combine
 * wraps two converters into one that runs them in order.
 */
package app.messaging.room

import app.database.dao.MessageBuffer
import app.timeutil.TimeConverter
import pl.fenrira.core.models.MessageData

object MessageTransforms {
    fun combine(first: MessageConverter, other: MessageConverter): MessageConverter =
        CompositeTransform(setOf(first, other))

    private class CompositeTransform(
        private val transformations: Set<MessageConverter>
    ) : MessageConverter {
        override fun transform(message: MessageData): MessageData {
            // Feeds each converter's output to the next one. setOf keeps insertion order, so first
            // runs before other, and passing the same converter twice runs it once.
            return transformations.fold(message) { current, transformation ->
                transformation.transform(current)
            }
        }

        override fun apply(data: MessageData): MessageData {
            return TransformationUtils.apply(this, data)
        }
    }

    object MessageSanitizer : MessageConverter {
        override fun transform(message: MessageData): MessageData {
            val metadata = message.metadata
            // Checked in order: html passes unchanged, a metadata id other than 0 clears the text,
            // and anything else goes to detectMedia.
            return when {
                message.type == "html" -> message
                metadata != null && metadata.id != 0 -> {
                    message.message = null
                    message
                }

                else -> {
                    MessageBuffer.MessageFormatter.detectMedia(message)
                    message
                }
            }
        }

        override fun apply(data: MessageData): MessageData {
            return TransformationUtils.apply(this, data)
        }
    }

    object DatetimeNormalizer : MessageConverter {
        override fun transform(message: MessageData): MessageData {
            // Overwrites the stored datetime with its converted value.
            message.datetime = TimeConverter.convert(message.datetime)
            return message
        }

        override fun apply(data: MessageData): MessageData {
            return TransformationUtils.apply(this, data)
        }
    }
}
