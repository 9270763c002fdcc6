package app.rtmp

import connection.StreamListener

/**
 * The broadcast's view of the RTMP connection, under the app's names; it is a StreamListener, so a
 * preview view can fan the streaming library's events out to it.
 */
interface RtmpConnectionListener : StreamListener {
    fun onRtmpUrlReady(rtmpUrl: String)
    fun onPublishStart()
    fun onPublishStop()
    fun onConnectionLost()
    fun onReconnect()
    fun onBitrateChanged(bitrate: Long)

    override fun onRtmpUrl(rtmpUrl: String) = onRtmpUrlReady(rtmpUrl)
    override fun onConnected() = onPublishStart()
    override fun onDisconnected() = onPublishStop()
    override fun onPause() = onConnectionLost()
    override fun onResume() = onReconnect()
    override fun setDelay(delay: Long) = onBitrateChanged(delay)
}
