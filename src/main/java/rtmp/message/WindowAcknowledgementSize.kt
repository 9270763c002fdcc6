/*
 * RTMP protocol control message carrying a single acknowledgement window size, read from a stream
 * by readPayload and written back by toPayloadBytes through PayloadCodec's 32-bit unsigned
 * helpers. Every instance uses the protocol control chunk stream id, while init applies the given
 * message stream id to the header.
 */
package rtmp.message

import codec.PayloadCodec
import java.io.ByteArrayOutputStream
import java.io.InputStream
import chunk.ChunkStreamId
import chunk.MessageType

class WindowAcknowledgementSize(
    acknowledgementWindowSize: Int = 0,
    streamId: Int = 0
) : RtmpMessage(MessageHeader(MessageType.TYPE_0, ChunkStreamId.PROTOCOL_CONTROL.id)) {

    var acknowledgementWindowSize: Int = acknowledgementWindowSize
        private set

    init {
        header.streamId = streamId
    }

    override val messageType: Int
        get() = 4

    override val messageFormat: MessageFormat
        get() = MessageFormat.WINDOW_ACKNOWLEDGEMENT_SIZE

    override fun readPayload(input: InputStream) {
        acknowledgementWindowSize = PayloadCodec.readUInt32(input)
    }

    override fun toPayloadBytes(): ByteArray {
        val payload = ByteArrayOutputStream()
        PayloadCodec.writeUInt32(payload, acknowledgementWindowSize)
        // The payload is only the one UInt32 field written above.
        return payload.toByteArray()
    }

    override fun toString(): String {
        return "WindowAcknowledgementSize(acknowledgementWindowSize=$acknowledgementWindowSize)"
    }
}
