/*
 * Represents the AMF3 dictionary type as an ObjectValue subclass. It hands its map to the parent,
 * so findProperty searches it, but it reports the DICTIONARY marker instead of OBJECT.
 */
package amf3

import java.io.InputStream
import java.io.OutputStream

class DictionaryValue(
    private val properties: HashMap<StringValue, Amf3Value> = linkedMapOf(),
) : ObjectValue(properties) {

    override fun type(): Amf3Type {
        return Amf3Type.DICTIONARY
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
}
