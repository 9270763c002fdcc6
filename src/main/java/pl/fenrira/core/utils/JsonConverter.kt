package pl.fenrira.core.utils

object JsonConverter : Serializer {

    /**
     * All calls delegate to a single shared GsonJsonConverter.
     */
    private val converter = GsonJsonConverter()

    override fun <T : Any> deserialize(json: String, cls: Class<out Any>): T =
        converter.deserialize<T>(json, cls)

    override fun <T : Any> serialize(item: T?, cls: Class<out Any>): String =
        converter.serialize(item, cls)
}
