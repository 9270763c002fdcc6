// Stand-in for the RTMP library's messages (no registry serves the library): the message base the
// app's WindowAcknowledgementSize extends, its header, the message kinds, and a message kept as bytes.
package rtmp.message

import chunk.MessageType
import codec.PayloadCodec
import java.io.InputStream

/** Chunk header type and chunk stream of a message, its message stream id and timestamp (ms). */
class MessageHeader(val type: MessageType, val chunkStreamId: Int) {
    var streamId: Int = 0
    var timestamp: Long = 0
}

/** RTMP message kinds with the type id each is sent with; messageType is the index here. */
enum class MessageFormat(val id: Int) {
    SET_CHUNK_SIZE(1), ABORT(2), ACKNOWLEDGEMENT(3), USER_CONTROL(4), WINDOW_ACKNOWLEDGEMENT_SIZE(5),
    SET_PEER_BANDWIDTH(6), AUDIO(8), VIDEO(9), DATA_AMF3(15), COMMAND_AMF3(17), DATA_AMF0(18),
    COMMAND_AMF0(20), AGGREGATE(22);

    companion object {
        fun of(id: Int): MessageFormat? = entries.find { it.id == id }
    }
}

abstract class RtmpMessage(val header: MessageHeader) {
    abstract val messageType: Int
    abstract val messageFormat: MessageFormat
    abstract fun readPayload(input: InputStream)
    abstract fun toPayloadBytes(): ByteArray
}

/** Any message kept as its payload: commands, data, audio, video and the control messages. */
class DataMessage(
    override val messageFormat: MessageFormat,
    chunkStreamId: Int,
    var payload: ByteArray = ByteArray(0),
) : RtmpMessage(MessageHeader(MessageType.TYPE_0, chunkStreamId)) {

    override val messageType: Int
        get() = messageFormat.ordinal

    override fun readPayload(input: InputStream) {
        payload = input.readBytes()
    }

    override fun toPayloadBytes(): ByteArray = payload

    companion object {
        /** An AMF0 command (name, transaction id, then its arguments) on message stream [streamId]. */
        fun command(chunkStreamId: Int, streamId: Int, vararg values: Any?) =
            DataMessage(MessageFormat.COMMAND_AMF0, chunkStreamId, PayloadCodec.amf0(*values)).also { it.header.streamId = streamId }
    }
}
