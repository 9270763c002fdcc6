// Stand-in for the camera-streaming library's connection listener (no registry serves the library):
// what the RTMP client reports about a broadcast.
package connection

interface StreamListener {
    /** The client starts connecting to [rtmpUrl]. */
    fun onRtmpUrl(rtmpUrl: String)
    /** The server accepted the publish; media flows. */
    fun onConnected()
    fun onStreamError(reason: String)
    fun onDisconnected()
    fun onPause()
    fun onResume()
    /** The measured send rate changed (bits per second). */
    fun setDelay(delay: Long)
}
