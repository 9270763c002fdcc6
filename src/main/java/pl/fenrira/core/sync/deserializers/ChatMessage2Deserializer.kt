/*
 * Maps a chat message object to ChatMessage2. The fields id, login and message are required, while
 * av_64 and type are optional. Any exception is printed and the result becomes null, so the
 * exception never reaches Gson.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.ChatMessage2
import pl.fenrira.core.models.ChatMessageType

class ChatMessage2Deserializer : JsonDeserializer<ChatMessage2?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ChatMessage2? = try {
        val jsonObject = json?.asJsonObject
        jsonObject?.let {
            ChatMessage2(
                userId = jsonObject.get("id").asInt,
                userLogin = jsonObject.get("login").asString,
                userAvatar = jsonObject.get("av_64")?.asString,
                body = jsonObject.get("message").asString,
                type = ChatMessageType.parse(jsonObject.get("type")?.asString)
            )
        }
    } catch (ex: Exception) {
        // A missing required key makes get() return null, and the asInt or asString call on it
        // throws, which ends up here.
        ex.printStackTrace()
        null
    }
}
