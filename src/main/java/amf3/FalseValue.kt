/*
 * Represents AMF3 false, which its marker byte carries entirely, so reading and writing the
 * payload touch no bytes.
 */
package amf3

import java.io.InputStream
import java.io.OutputStream

class FalseValue : Amf3Value() {

    override fun type(): Amf3Type {
        return Amf3Type.FALSE
    }

    override fun payloadSize(): Int {
        return 0
    }

    override fun readPayload(input: InputStream) {
    }

    override fun writePayload(output: OutputStream) {
    }

}
