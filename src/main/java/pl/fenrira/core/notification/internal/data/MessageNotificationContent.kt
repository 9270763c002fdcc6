/*
 * Produces text for chat message notifications, handling media kinds itself and handing the rest
 * to another NotificationTextSource. The type string is first decoded as the JSON written by
 * serializeType; a string that fails to decode is taken as the raw type with the disappearing flag
 * off. Text messages, unknown kinds and any case that yields null go to the fallback with the
 * fixed type "message".
 */
package pl.fenrira.core.notification.internal.data

import android.content.Context
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.utils.GenderUtils
import pl.fenrira.core.utils.JsonConverter
import app.resources.StringRes

class MessageNotificationContent(
    private val context: Context,
    private val fallback: NotificationTextSource
): NotificationTextSource {

    /**
     * The title is the message label for every type.
     */
    override fun buildTitle(type: String): String {
        return context.getString(StringRes.notify_message_label)
    }

    override fun buildMessage(type: String, name: String, gender: String?, count: Int): String? {
        val messageType = decodeType(type) ?: MessageType(type, false)
        val message = when(messageType.rawType) {
            "text" -> when(count) {
                // Zero text messages return null at once and skip the fallback; any other text
                // count falls through to it.
                0 -> return null
                else -> null
            }
            "image" -> when {
                GenderUtils.isMale(gender) -> when {
                    // The disappearing flag changes wording only for photos.
                    messageType.disappearingMessage -> context.getString(StringRes.notify_disappearing_message_sent_photo_m)
                    else -> context.getString(StringRes.notify_message_sent_photo_m)
                }
                else -> when {
                    messageType.disappearingMessage -> context.getString(StringRes.notify_disappearing_message_sent_photo_f)
                    else -> context.getString(StringRes.notify_message_sent_photo_f)
                }
            }
            "video" -> when {
                GenderUtils.isMale(gender) -> context.getString(StringRes.notify_message_sent_video_m)
                else -> context.getString(StringRes.notify_message_sent_video_f)
            }
            "audio", "sound" -> when {
                GenderUtils.isMale(gender) -> context.getString(StringRes.notify_message_sent_audio_m)
                else -> context.getString(StringRes.notify_message_sent_audio_f)
            }
            "proposal" -> context.getString(StringRes.boom_all)
            "gift" -> when {
                GenderUtils.isMale(gender) -> context.getString(StringRes.notify_message_sent_gift_m)
                else -> context.getString(StringRes.notify_message_sent_gift_f)
            }
            else -> null
        }
        // The fallback always receives "message" as the type, not the original string, so it never
        // sees the JSON form.
        return message ?: fallback.buildMessage("message", name, gender, count)
    }

    interface MessageNotificationContentFactory {
        fun create(fallback: NotificationTextSource): MessageNotificationContent
    }

    companion object {
        private data class MessageType(
            @SerializedName("raw_type")
            val rawType: String,
            @SerializedName("disappearing_message")
            val disappearingMessage: Boolean
        )

        /**
         * Encodes the raw type and flag under the raw_type and disappearing_message keys, which is
         * the form buildMessage decodes back.
         */
        fun serializeType(rawType: String, disappearingMessage: Boolean): String {
            return JsonConverter.serialize(MessageType(rawType, disappearingMessage), MessageType::class.java)
        }

        private fun decodeType(type: String): MessageType? {
            return try {
                // Any exception from parsing becomes null, which buildMessage treats as a plain
                // raw type.
                JsonConverter.deserialize(type, MessageType::class.java) as MessageType?
            } catch (e: Exception) {
                null
            }
        }
    }
}
