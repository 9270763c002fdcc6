/*
 * Represents the AMF3 integer type, identified to the factory and writers by the INTEGER marker;
 * it keeps no value field.
 */
package amf3

import java.io.InputStream
import java.io.OutputStream

class IntegerValue : Amf3Value() {
    override fun type(): Amf3Type {
        return Amf3Type.INTEGER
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
