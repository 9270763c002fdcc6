/*
 * Represents an AMF3 object that holds properties keyed by StringValue; DictionaryValue extends it
 * and reuses the same map.
 */
package amf3

import java.io.InputStream
import java.io.OutputStream

open class ObjectValue(
    private val properties: HashMap<StringValue, Amf3Value> = linkedMapOf(),
) : Amf3Value() {

    override fun type(): Amf3Type {
        return Amf3Type.OBJECT
    }

    override fun payloadSize(): Int {
        TODO("Not yet implemented")
    }

    override fun readPayload(input: InputStream) {
        TODO("Not yet implemented")
    }

    override fun writePayload(output: OutputStream) {
        TODO("Not yet implemented")
    }

    /**
     * Keys are StringValue objects, so each key's text is compared in a linear scan. Returns the
     * first match in the map's iteration order, or null.
     */
    fun findProperty(name: String): Amf3Value? {
        for (property in properties) {
            if (property.key.value == name) {
                return property.value
            }
        }
        return null
    }
}
