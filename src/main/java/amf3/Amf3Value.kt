/*
 * Decodes AMF3 values from a byte stream. Factory.read takes one marker byte, maps it to an
 * Amf3Type through typeOf, builds the matching subclass and then has that subclass read its own
 * payload from the same stream. Each subclass reports its marker through type() and handles only
 * the bytes that follow the marker. writeType emits the marker, so a writer calls it before
 * writePayload.
 */
package amf3

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

abstract class Amf3Value {

    companion object Factory {

        fun read(input: InputStream): Amf3Value {
            // Unknown markers and end of stream are rejected by typeOf; listed types without a
            // branch below reach the IOException.
            val type = typeOf(input.read())
            // Each branch builds an empty value; apply then fills it from the stream, whose marker
            // byte has already been consumed.
            return when (type) {
                Amf3Type.DOUBLE -> DoubleValue()
                Amf3Type.INTEGER -> IntegerValue()
                Amf3Type.STRING -> StringValue()
                Amf3Type.OBJECT -> ObjectValue()
                Amf3Type.NULL -> NullValue()
                Amf3Type.UNDEFINED -> UndefinedValue()
                Amf3Type.ARRAY -> ArrayValue()
                Amf3Type.DICTIONARY -> DictionaryValue()
                Amf3Type.TRUE -> TrueValue()
                Amf3Type.FALSE -> FalseValue()

                else -> throw IOException("Unimplemented AMF3 data type: ${type.name}")
            }.apply { readPayload(input) }
        }

        // Unknown type markers and end of stream are reported as an IOException.
        fun typeOf(code: Int): Amf3Type {
            return Amf3Type.values().find { it.code == code }
                ?: throw IOException(if (code < 0) "Unexpected end of AMF3 stream" else "Unknown AMF3 type marker: $code")
        }

    }

    fun InputStream.readType(): Amf3Type {
        return Factory.typeOf(read())
    }

    fun OutputStream.writeType() {
        write(type().code)
    }

    abstract fun type(): Amf3Type

    abstract fun payloadSize(): Int

    abstract fun readPayload(input: InputStream)

    abstract fun writePayload(output: OutputStream)

}
