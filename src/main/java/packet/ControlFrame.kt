/*
 * Abstract RTMP message type for protocol control frames, built on a picker factory set to chunk
 * type 0 on the protocol-control chunk stream id.
 */
package packet

import java.io.InputStream
import rtmp.chunk.ChunkStreamId
import rtmp.chunk.ChunkType
import rtmp.message.PickerFactory
import rtmp.message.RtmpMessage

abstract class ControlFrame : RtmpMessage(PickerFactory(ChunkType.TYPE_0, ChunkStreamId.PROTOCOL_CONTROL.value)) {
    override val size: Int
        get() = TODO("Not yet implemented")

    override fun readFrom(input: InputStream) {
        TODO("Not yet implemented")
    }

    override fun toBytes(): ByteArray {
        TODO("Not yet implemented")
    }
}
