/*
 * Holds the stream id plus optional title and tips settings for a room start.
 */
package app.cams

data class WebRoomParams(
    val streamId: String,
    val roomTitle: String? = null,
    val tipsEnabled: Boolean? = null,
    val tipsPurpose: String? = null,
)
