/*
 * Process-wide Serializer that delegates both directions to one shared GsonJsonConverter instance.
 */
package pl.fenrira.core.utils

object JsonConverter : Serializer {

    private val converter = GsonJsonConverter()

    override fun <T : Any> deserialize(json: String, cls: Class<*>): T =
        converter.deserialize<T>(json, cls)

    override fun serialize(item: Any?, cls: Class<*>): String =
        converter.serialize(item, cls)
}
