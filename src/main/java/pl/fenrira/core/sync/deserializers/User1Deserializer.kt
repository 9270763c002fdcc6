/*
 * Builds a BaseUser by hand from the object's id, login, avatar and star keys; a null element
 * gives null.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.BaseUser

class User1Deserializer : JsonDeserializer<BaseUser?> {

    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BaseUser? {
        return element?.asJsonObject?.let { jsonObject ->
            BaseUser(
                id = jsonObject["id"]?.asInt ?: 0,
                login = jsonObject["login"].asString,
                avatar = jsonObject["avatar"].asString,
                star = jsonObject["star"].asInt
            )
        }
    }
}
