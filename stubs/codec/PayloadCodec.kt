// Stand-in for the RTMP library's payload codec (no registry serves the library): big-endian and
// little-endian integers and the AMF0 values that RTMP commands carry.
package codec

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

object PayloadCodec {

    @JvmStatic
    fun readFully(input: InputStream, size: Int): ByteArray = ByteArray(size).also { DataInputStream(input).readFully(it) }

    @JvmStatic
    fun readUInt32(input: InputStream): Int = ByteBuffer.wrap(readFully(input, 4)).int

    @JvmStatic
    fun writeUInt32(output: OutputStream, value: Int) = output.write(ByteBuffer.allocate(4).putInt(value).array())

    fun readUInt24(input: InputStream): Int = readFully(input, 3).fold(0) { acc, b -> (acc shl 8) or (b.toInt() and 0xFF) }

    fun writeUInt24(output: OutputStream, value: Int) = output.write(byteArrayOf((value shr 16).toByte(), (value shr 8).toByte(), value.toByte()))

    /** Message stream ids travel little-endian in chunk headers. */
    fun readUInt32LE(input: InputStream): Int = Integer.reverseBytes(readUInt32(input))

    fun writeUInt32LE(output: OutputStream, value: Int) = writeUInt32(output, Integer.reverseBytes(value))

    /** Encodes numbers, booleans, strings, maps (as objects) and null as AMF0, one after another. */
    fun amf0(vararg values: Any?): ByteArray = ByteArrayOutputStream().also { out -> values.forEach { writeAmf0(out, it) } }.toByteArray()

    private fun writeAmf0(out: OutputStream, value: Any?) {
        when (value) {
            null -> out.write(5)
            is Number -> { out.write(0); out.write(ByteBuffer.allocate(8).putDouble(value.toDouble()).array()) }
            is Boolean -> { out.write(1); out.write(if (value) 1 else 0) }
            is String -> { out.write(2); writeUtf(out, value) }
            is Map<*, *> -> {
                out.write(3)
                value.forEach { (key, item) -> writeUtf(out, key.toString()); writeAmf0(out, item) }
                out.write(byteArrayOf(0, 0, 9))
            }
            else -> throw IOException("No AMF0 form for ${value.javaClass.name}")
        }
    }

    private fun writeUtf(out: OutputStream, text: String) {
        val bytes = text.toByteArray()
        out.write(byteArrayOf((bytes.size shr 8).toByte(), bytes.size.toByte()))
        out.write(bytes)
    }

    private fun readUtf(input: InputStream): String {
        val size = readFully(input, 2).let { ((it[0].toInt() and 0xFF) shl 8) or (it[1].toInt() and 0xFF) }
        return String(readFully(input, size))
    }

    /** Reads one AMF0 value: a Double, Boolean, String, Map (objects and ECMA arrays) or null. */
    fun readAmf0(input: InputStream): Any? = when (val marker = input.read()) {
        0 -> ByteBuffer.wrap(readFully(input, 8)).double
        1 -> input.read() != 0
        2 -> readUtf(input)
        3, 8 -> {
            if (marker == 8) readUInt32(input)
            val map = LinkedHashMap<String, Any?>()
            while (true) {
                val key = readUtf(input)
                if (key.isEmpty()) { input.read(); break }   // the end marker 9
                map[key] = readAmf0(input)
            }
            map
        }
        5, 6 -> null
        else -> throw IOException("AMF0 marker $marker")
    }

    /** Reads every AMF0 value of a command payload. */
    fun readAmf0All(payload: ByteArray): List<Any?> {
        val input = payload.inputStream()
        return ArrayList<Any?>().apply { while (input.available() > 0) add(readAmf0(input)) }
    }
}
