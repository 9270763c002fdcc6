/*
 * Holds an AMF3 double, whose payload is a fixed eight bytes in big-endian order, which is the
 * ByteBuffer default.
 */
package amf3

import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import com.google.common.io.ByteStreams

class DoubleValue(
    value: Double = 0.0,
) : Amf3Value() {

    var value: Double = value
        private set

    override fun type(): Amf3Type {
        return Amf3Type.DOUBLE
    }

    override fun payloadSize(): Int {
        return 8
    }

    override fun readPayload(input: InputStream) {
        val byteArray = ByteArray(payloadSize())
        // readFully waits for all eight bytes and throws EOFException if the stream ends first, so
        // a short payload never yields a partial value.
        ByteStreams.readFully(input, byteArray)
        value = Double.fromBits(ByteBuffer.wrap(byteArray).getLong())
    }

    override fun writePayload(output: OutputStream) {
        output.write(
            ByteBuffer.allocate(payloadSize())
                .putLong(value.toRawBits())
                .array()
        )
    }

}
