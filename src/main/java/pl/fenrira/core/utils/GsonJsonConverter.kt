/*
 * Implements Serializer with Gson, converting JSON to and from objects of a given class.
 */
package pl.fenrira.core.utils

import com.google.gson.Gson

class GsonJsonConverter(private val gson: Gson = Gson()) : Serializer {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> deserialize(json: String, cls: Class<*>): T = gson.fromJson(json, cls) as T

    override fun serialize(data: Any?, cls: Class<*>): String = gson.toJson(data, cls)
}
