/*
 * Decodes a JSON object into a map from each key to a ProductDto, handing each value to the Gson
 * context so ProductDto's own mapping applies.
 */
package pl.fenrira.core.feature.payment.data.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.HashMap

import pl.fenrira.core.feature.payment.data.remote.model.ProductDto

class ProductDeserializer : JsonDeserializer<Map<String, ProductDto>> {
    override fun deserialize(
        element: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, ProductDto> {
       return try {
            // A null element gives an empty map, and so does a non-object, because asJsonObject
            // throws. A null entry trips !!, so one bad product empties the whole result.
            val jsonObject = element?.asJsonObject ?: return HashMap()
            jsonObject.keySet().associateWith { key ->
                context.deserialize<ProductDto>(
                    jsonObject.get(key),
                    ProductDto::class.java
                )!!
            }
        } catch (e: Exception) {
            HashMap()
        }
    }
}
