// Stand-in for the RTMP library's chunk layer (no registry serves the library): the chunk stream ids
// and chunk header types it names, and the chunk stream that splits messages into chunks and joins
// incoming chunks (header types 0-3, extended timestamps) back into messages.
package chunk

import codec.PayloadCodec
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import rtmp.message.DataMessage
import rtmp.message.MessageFormat
import rtmp.message.RtmpMessage

enum class ChunkStreamId(val id: Int) { PROTOCOL_CONTROL(2), COMMAND(3), AUDIO(4), VIDEO(6) }

/** Chunk header types: 0 full header, 1 without stream id, 2 timestamp delta only, 3 none. */
enum class MessageType { TYPE_0, TYPE_1, TYPE_2, TYPE_3 }

class ChunkStream(private val input: InputStream, private val output: OutputStream) {
    var inChunkSize = 128
    var outChunkSize = 128

    private class Incoming {
        var timestamp = 0L; var delta = 0L; var length = 0; var typeId = 0; var streamId = 0
        var extended = false; var payload: ByteArrayOutputStream? = null
    }
    private val incoming = HashMap<Int, Incoming>()

    /** Writes a message as one full (type 0) chunk followed by type 3 chunks of outChunkSize. */
    @Synchronized
    fun write(message: RtmpMessage) {
        val header = message.header
        val payload = message.toPayloadBytes()
        val extended = header.timestamp >= 0xFFFFFF
        val out = ByteArrayOutputStream(payload.size + 64)
        out.write(header.chunkStreamId)
        PayloadCodec.writeUInt24(out, if (extended) 0xFFFFFF else header.timestamp.toInt())
        PayloadCodec.writeUInt24(out, payload.size)
        out.write(message.messageFormat.id)
        PayloadCodec.writeUInt32LE(out, header.streamId)
        var offset = 0
        do {
            if (offset > 0) out.write(0xC0 or header.chunkStreamId)
            if (extended) PayloadCodec.writeUInt32(out, header.timestamp.toInt())
            val size = minOf(outChunkSize, payload.size - offset)
            out.write(payload, offset, size)
            offset += size
        } while (offset < payload.size)
        out.writeTo(output)
        output.flush()
    }

    /** Reads chunks until a message is whole and returns it; unknown message kinds are skipped. */
    fun read(): DataMessage {
        while (true) {
            val first = input.read()
            if (first < 0) throw EOFException()
            val type = first ushr 6
            val chunkStreamId = when (val low = first and 0x3F) {
                0 -> 64 + input.read()
                1 -> 64 + input.read() + input.read() * 256
                else -> low
            }
            val s = incoming.getOrPut(chunkStreamId) { Incoming() }
            if (type < 3) {
                var time = PayloadCodec.readUInt24(input).toLong()
                if (type < 2) { s.length = PayloadCodec.readUInt24(input); s.typeId = input.read() }
                if (type == 0) s.streamId = PayloadCodec.readUInt32LE(input)
                s.extended = time == 0xFFFFFFL
                if (s.extended) time = PayloadCodec.readUInt32(input).toLong() and 0xFFFFFFFFL
                if (type == 0) s.timestamp = time else { s.delta = time; s.timestamp += time }
            } else {
                if (s.extended) PayloadCodec.readUInt32(input)
                if (s.payload == null) s.timestamp += s.delta
            }
            val payload = s.payload ?: ByteArrayOutputStream(s.length).also { s.payload = it }
            payload.write(PayloadCodec.readFully(input, minOf(inChunkSize, s.length - payload.size())))
            if (payload.size() < s.length) continue
            s.payload = null
            val format = MessageFormat.of(s.typeId) ?: continue
            return DataMessage(format, chunkStreamId, payload.toByteArray()).also {
                it.header.streamId = s.streamId
                it.header.timestamp = s.timestamp
            }
        }
    }
}
