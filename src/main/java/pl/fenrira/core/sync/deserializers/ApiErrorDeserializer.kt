/*
 * Builds an ApiError from a JSON object whose first key is the code and whose value is the
 * message. For example, {"bad_login":"Wrong password"} gives code bad_login.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.sync.responses.Api2Response

class ApiErrorDeserializer : JsonDeserializer<Api2Response.ApiError> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        ctx: JsonDeserializationContext?
    ): Api2Response.ApiError? {
        val jsonObject = json?.asJsonObject
        // A null json gives null, and an empty object makes first() throw.
        val errorKey = jsonObject?.keySet()?.first()
        return errorKey?.let {
            Api2Response.ApiError(
                code = it,
                message = jsonObject.get(it).asString
            )
        }
    }

}
