/*
 * Plays live rooms in a lazily created YoutubePlayerView behind the VideoPlayer interface. prepare
 * casts the source and loads it, and setListener wraps the listener in an adapter that is
 * installed as the view's callback. onDispose stops playback, detaches the adapter and disposes
 * it, so later view callbacks reach no listener. Each method that touches the view creates the
 * view if it does not exist yet.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import pl.fenrira.core.extensions.createMediaSource
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.ui.views.YoutubePlayerView
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * Implementation of [VideoPlayer] that handles Youtube rooms. Exposes a [YoutubePlayerView] as view
 */
class YoutubeLivePlayer(private val context: Context) : VideoPlayer {

    /**
     * Lazy view holding [YoutubePlayerView]. A new [PlayerCallbackAdapter] is created when receiving
     * a new listener in [setListener], but passed to an existing view [viewLazy].
     */
    private val viewLazy = lazy { YoutubePlayerView(context) }

    /**
     * Used callback [PlayerCallbackAdapter] to receive calls.
     */
    private var listener: PlayerCallbackAdapter? = null

    override fun prepare(source: Any) {
        // A source that is not LiveRoomParameters throws ClassCastException.
        loadRoom(source as LiveRoomParameters)
    }

    fun getContext() = context

    override fun getView(): YoutubePlayerView {
        return viewLazy.value
    }

    fun loadRoom(parameters: LiveRoomParameters) {
        // The created media source must be a String here, or the cast throws.
        getView().loadVideo(parameters.createMediaSource(context) as String, null)
    }

    override fun getCurrentFrame(): Bitmap? {
        // Any failure while drawing, for example a view that has not been laid out, gives null
        // instead of an exception.
        return kotlin.runCatching { getView().drawToBitmap() }.getOrNull()
    }

    override fun onDispose() {
        stop()
        getView().youtubePlayerCallback = null
        listener?.onDispose()
        listener = null
    }

    override fun setListener(listener: VideoPlayer.PlayerListener?) {
        // Passing null detaches the callback from the view.
        this.listener = if (listener == null) null else PlayerCallbackAdapter(listener)
        getView().youtubePlayerCallback = this.listener
    }

    override fun stop() {
        getView().loadVideo("", null)
    }

    private inner class PlayerCallbackAdapter(
            listener: VideoPlayer.PlayerListener
    ) : YoutubePlayerView.YoutubePlayerCallback, Disposable2 {

        private var listener: VideoPlayer.PlayerListener? = listener

        /**
         * Reports a progress value and then onPrepared, in that order.
         */
        override fun onWebClientReady(youtubePlayerView: YoutubePlayerView) {
            listener?.onProgress(8)
            listener?.onPrepared()
        }

        override fun onPageLoaded(youtubePlayerView: YoutubePlayerView) {
            listener?.onProgress(3)
        }

        override fun onPageStarted2(youtubePlayerView: YoutubePlayerView) {
            listener?.onProgress(6)
        }

        /**
         * After disposal the adapter drops every callback, because listener is null.
         */
        override fun onDispose() {
            listener = null
        }
    }
}
