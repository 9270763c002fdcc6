/*
 * Turns values into JSON text and back, by a given class.
 */
package pl.fenrira.core.utils

interface Serializer {

    fun <T : Any> deserialize(json: String, cls: Class<*>): T

    fun serialize(data: Any?, cls: Class<*>): String
}
