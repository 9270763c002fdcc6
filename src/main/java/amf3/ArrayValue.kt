/*
 * Represents the AMF3 array type; it holds no element storage and identifies itself to the factory
 * and writers by the ARRAY marker.
 */
package amf3

import java.io.InputStream
import java.io.OutputStream

class ArrayValue : Amf3Value() {

    override fun type(): Amf3Type {
        return Amf3Type.ARRAY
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
