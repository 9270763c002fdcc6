/*
 * Represents an AMF3 string; callers such as ObjectValue.findProperty can read its text, but only
 * this class can change it.
 */
package amf3

import java.io.InputStream
import java.io.OutputStream

class StringValue(
    value: String = "",
) : Amf3Value() {

    var value: String = value
        private set

    override fun type(): Amf3Type {
        return Amf3Type.STRING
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
