/*
 * Converts a JSON array of colour strings into colour ints through Color.parseColor. For example,
 * ["#FF0000"] gives opaque red. A null element throws IllegalStateException.
 */
package pl.fenrira.core.sync.deserializers

import android.graphics.Color
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class HexArrayDeserializer : JsonDeserializer<IntArray?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): IntArray? {
        val array = json?.asJsonArray
        return array?.map {
            Color.parseColor(it.asString)
        }?.toIntArray() ?: throw IllegalStateException()
    }

}
