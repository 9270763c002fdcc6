// Stand-in for the camera-streaming library's RTMP publisher (no registry serves the library):
// handshake, connect, createStream and publish on its own thread, then the FLV packets it is given
// go out as chunked audio and video messages.
package rtmp

import chunk.ChunkStream
import chunk.ChunkStreamId
import codec.PayloadCodec
import connection.StreamListener
import flv.FlvPacket
import flv.PacketType
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.Socket
import java.net.URI
import java.util.Random
import kotlin.concurrent.thread
import rtmp.message.DataMessage
import rtmp.message.MessageFormat
import rtmp.message.WindowAcknowledgementSize

internal class RtmpClient(private val listener: StreamListener, private val onPublished: (RtmpClient) -> Unit) {
    @Volatile private var socket: Socket? = null
    @Volatile private var chunks: ChunkStream? = null
    @Volatile var isPublishing = false
        private set
    private var streamId = 0

    /** Connects to rtmp://host[:port]/app/stream and publishes; failures go to onStreamError. */
    fun connect(url: String) {
        thread(name = "rtmp-publish", isDaemon = true) {
            try {
                publish(url)
            } catch (e: IOException) {
                if (socket != null) {
                    close()
                    listener.onStreamError(e.message ?: e.toString())
                }
            }
        }
    }

    private fun publish(url: String) {
        val uri = URI(url)
        val path = uri.path.trim('/')
        val s = Socket(uri.host, if (uri.port > 0) uri.port else 1935).also { socket = it }
        val input = BufferedInputStream(s.getInputStream())
        val output = BufferedOutputStream(s.getOutputStream())
        // C0 and C1 (time, zero, random); C2 echoes S1.
        output.write(3)
        output.write(ByteArray(1536).also { Random().nextBytes(it); it.fill(0, 0, 8) })
        output.flush()
        val s0s1 = PayloadCodec.readFully(input, 1537)
        if (s0s1[0].toInt() != 3) throw IOException("RTMP version ${s0s1[0]}")
        output.write(s0s1, 1, 1536)
        output.flush()
        PayloadCodec.readFully(input, 1536)

        val c = ChunkStream(input, output).also { chunks = it }
        c.write(WindowAcknowledgementSize(2_500_000))
        c.write(DataMessage(MessageFormat.SET_CHUNK_SIZE, ChunkStreamId.PROTOCOL_CONTROL.id, uint32(4096)))
        c.outChunkSize = 4096
        val command = ChunkStreamId.COMMAND.id
        c.write(DataMessage.command(command, 0, "connect", 1, mapOf("app" to path.substringBeforeLast('/'),
            "type" to "nonprivate", "flashVer" to "FMLE/3.0", "tcUrl" to url.substringBeforeLast('/'))))
        result(c, 1)
        c.write(DataMessage.command(command, 0, "createStream", 2, null))
        streamId = (result(c, 2)[3] as Double).toInt()
        c.write(DataMessage.command(command, streamId, "publish", 0, null, path.substringAfterLast('/'), "live"))
        while (true) {
            val values = next(c)
            if (values[0] != "onStatus") continue
            val code = (values.getOrNull(3) as? Map<*, *>)?.get("code")
            if (code != "NetStream.Publish.Start") throw IOException(code.toString())
            break
        }
        isPublishing = true
        listener.onConnected()
        onPublished(this)
        while (true) next(c)
    }

    private fun uint32(value: Int) = ByteArray(4).also { java.nio.ByteBuffer.wrap(it).putInt(value) }

    /** Reads messages, taking the server's chunk size, until a command comes; returns its values. */
    private fun next(c: ChunkStream): List<Any?> {
        while (true) {
            val message = c.read()
            when (message.messageFormat) {
                MessageFormat.SET_CHUNK_SIZE -> c.inChunkSize = PayloadCodec.readUInt32(message.payload.inputStream())
                MessageFormat.COMMAND_AMF0 -> return PayloadCodec.readAmf0All(message.payload)
                else -> {}
            }
        }
    }

    /** Waits for the answer to transaction [id]; an _error answer fails the connection. */
    private fun result(c: ChunkStream, id: Int): List<Any?> {
        while (true) {
            val values = next(c)
            if (values.getOrNull(1) != id.toDouble()) continue
            if (values[0] != "_result") throw IOException("${values[0]}: ${values.getOrNull(3)}")
            return values
        }
    }

    /** Sends one FLV packet on the published stream; dropped until the publish is accepted. */
    fun send(packet: FlvPacket) {
        val c = chunks ?: return
        if (!isPublishing) return
        val (format, chunkStream) = when (packet.type) {
            PacketType.AUDIO -> MessageFormat.AUDIO to ChunkStreamId.AUDIO.id
            PacketType.VIDEO -> MessageFormat.VIDEO to ChunkStreamId.VIDEO.id
            PacketType.SCRIPT_DATA -> MessageFormat.DATA_AMF0 to ChunkStreamId.COMMAND.id
        }
        val message = DataMessage(format, chunkStream, packet.buffer.copyOf(packet.length))
        message.header.streamId = streamId
        message.header.timestamp = packet.timeStamp
        try {
            c.write(message)
        } catch (e: IOException) {
            close()
            listener.onStreamError(e.message ?: e.toString())
        }
    }

    /** Ends the publish (deleteStream) and closes the connection. */
    fun close() {
        val s = socket ?: return
        socket = null
        if (isPublishing) {
            isPublishing = false
            try {
                chunks?.write(DataMessage.command(ChunkStreamId.COMMAND.id, 0, "deleteStream", 0, null, streamId))
            } catch (e: IOException) {}
        }
        s.close()
    }
}
