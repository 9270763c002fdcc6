/*
 * Builds a UserPhoto.Ranked by decoding the photo object with AppHelpers.gson and then replacing
 * its user fields with values read from the nested "user" object; a null element gives null.
 */
package pl.fenrira.core.sync.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import pl.fenrira.core.models.UserPhoto
import pl.fenrira.core.utils.AppHelpers

class RankedPhotoDeserializer : JsonDeserializer<UserPhoto.Ranked?> {

    private val gson = AppHelpers.gson

    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): UserPhoto.Ranked? {
        return element?.let { jsonElement ->
            val jsonObject = jsonElement.asJsonObject
            jsonObject?.let {
                val userProps = it.getAsJsonObject("user")
                // The copy needs the "user" object and all five of its keys; if any is missing the
                // property access throws, and the exception leaves this method.
                val basePhoto = gson.fromJson(it, UserPhoto.Ranked::class.java)
                // User fields come from the nested "user" object
                basePhoto.copy(
                    userId = userProps["id"].asInt,
                    userLogin = userProps["login"].asString,
                    age = userProps["age"].asInt,
                    star = userProps["star"].asInt,
                    city = userProps["miejscowosc"].asString
                )
            }
        }
    }
}
