/*
 * Holds one FLV packet's bytes, length, type and timestamp; only the timestamp can be reassigned.
 */
package flv

internal data class FlvPacket constructor(
    val buffer: ByteArray = ByteArray(0),
    var timeStamp: Long = 0,
    val length: Int = 0,
    val type: PacketType = PacketType.AUDIO
)
