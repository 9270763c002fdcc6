/*
 * Stands in for the app's stream ingest (the RTMP server a broadcast publishes to), which can't be had:
 * RTMP on 127.0.0.1 that completes the handshake, answers connect, createStream and publish, and records
 * each published stream (app, name, audio and video message counts, bytes, last timestamp) in memory.
 * Started by IngestStandIn.start() or main([port]); start() sets stream.host, from which the socket stand-in makes stream URLs.
 */
package standin.ingest

import chunk.ChunkStream
import chunk.ChunkStreamId
import codec.PayloadCodec
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import rtmp.message.DataMessage
import rtmp.message.MessageFormat
import rtmp.message.WindowAcknowledgementSize

object IngestStandIn {
    class Stream(val app: String, val name: String) {
        @Volatile var audio = 0
        @Volatile var video = 0
        @Volatile var bytes = 0L
        @Volatile var lastTimestamp = 0L
        @Volatile var live = true
    }

    @JvmField val streams: MutableList<Stream> = CopyOnWriteArrayList()
    private var server: ServerSocket? = null

    /** Starts once on a free loopback port; returns the stream host URL and sets stream.host to it. */
    @JvmStatic
    fun start(): String = start(0)

    @JvmStatic
    @Synchronized
    fun start(port: Int): String {
        val s = server ?: ServerSocket(port, 50, InetAddress.getLoopbackAddress()).also { socket ->
            server = socket
            thread(name = "ingest", isDaemon = true) { while (true) socket.accept().let { thread(isDaemon = true) { serve(it) } } }
        }
        return "rtmp://127.0.0.1:${s.localPort}/live".also { System.setProperty("stream.host", it) }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println("ingest stand-in on " + start(args.getOrNull(0)?.toInt() ?: 1935))
        Thread.currentThread().join()
    }

    /** The last stream published under [name], or null. */
    @JvmStatic
    fun stream(name: String): Stream? = streams.lastOrNull { it.name == name }

    private fun serve(socket: Socket) = socket.use {
        val input = BufferedInputStream(it.getInputStream())
        val output = BufferedOutputStream(it.getOutputStream())
        var stream: Stream? = null
        try {
            val c0c1 = PayloadCodec.readFully(input, 1537)
            output.write(3)
            output.write(ByteArray(1536).also { s1 -> Random().nextBytes(s1); s1.fill(0, 0, 8) })
            output.write(c0c1, 1, 1536)
            output.flush()
            PayloadCodec.readFully(input, 1536)
            val chunks = ChunkStream(input, output)
            val command = ChunkStreamId.COMMAND.id
            var app = ""
            while (true) {
                val message = chunks.read()
                when (message.messageFormat) {
                    MessageFormat.SET_CHUNK_SIZE -> chunks.inChunkSize = PayloadCodec.readUInt32(message.payload.inputStream())
                    MessageFormat.AUDIO, MessageFormat.VIDEO -> stream?.run {
                        if (message.messageFormat == MessageFormat.AUDIO) audio++ else video++
                        bytes += message.payload.size
                        lastTimestamp = message.header.timestamp
                    }
                    MessageFormat.COMMAND_AMF0 -> {
                        val values = PayloadCodec.readAmf0All(message.payload)
                        val id = values.getOrNull(1)
                        when (values[0]) {
                            "connect" -> {
                                app = (values.getOrNull(2) as? Map<*, *>)?.get("app")?.toString().orEmpty()
                                chunks.write(WindowAcknowledgementSize(2_500_000))
                                chunks.write(DataMessage(MessageFormat.SET_PEER_BANDWIDTH, ChunkStreamId.PROTOCOL_CONTROL.id,
                                    byteArrayOf(0, 0x26, 0x25, 0xA0.toByte(), 2)))
                                chunks.write(DataMessage.command(command, 0, "_result", id, mapOf("fmsVer" to "FMS/3,0,1,123",
                                    "capabilities" to 31), mapOf("level" to "status", "code" to "NetConnection.Connect.Success",
                                    "description" to "Connection succeeded.", "objectEncoding" to 0)))
                            }
                            "createStream" -> chunks.write(DataMessage.command(command, 0, "_result", id, null, 1))
                            "publish" -> {
                                val name = values.getOrNull(3).toString()
                                stream = Stream(app, name).also { streams.add(it) }
                                chunks.write(DataMessage.command(command, message.header.streamId, "onStatus", 0, null,
                                    mapOf("level" to "status", "code" to "NetStream.Publish.Start", "description" to "$name is now published.")))
                            }
                            "deleteStream", "closeStream", "FCUnpublish" -> stream?.live = false
                            else -> if (id is Double && id > 0) chunks.write(DataMessage.command(command, 0, "_result", id, null))
                        }
                    }
                    else -> {}
                }
            }
        } catch (e: IOException) {
        } finally {
            stream?.live = false
        }
    }
}
