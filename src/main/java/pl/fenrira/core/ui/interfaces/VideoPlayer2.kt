/*
 * Plays live-room media through ExoPlayer and renders it into a transparent PlayerView with no
 * controller. The constructor builds the player, runs the configuration block (by default
 * crop-to-fit scaling with autoplay) and binds the player to the view. The video surface starts
 * invisible and fades in on the first rendered frame. An inner Player.Listener drives that fade
 * and also forwards playback state, errors and readiness to the caller's listener. After onDispose
 * releases the player, prepare, stop and setting a non-null listener throw IllegalStateException,
 * while getCurrentFrame returns null.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.TextureView
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import pl.fenrira.core.extensions.createMediaSource
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.utils.interfaces.Disposable2

class VideoPlayer2(
    val context: Context,
    block: (player: ExoPlayer) -> Unit = { player ->
        player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        player.playWhenReady = true
    },
) : VideoPlayer {
    // The view is first read in the init block, so it is in fact created during construction.
    private val playerView by lazy {
        PlayerView(context).apply {
            id = ViewCompat.generateViewId()
            useController = false
            useArtwork = false
            background = ColorDrawable(Color.TRANSPARENT)
            setShutterBackgroundColor(Color.TRANSPARENT)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            // Kept hidden until the first frame is rendered
            videoSurfaceView!!.alpha = 0.0f
        }
    }
    private var exoPlayer: ExoPlayer? = null
    private var playerListener: PlayerListener? = null

    init {
        exoPlayer = ExoPlayer.Builder(context).build().also {
            block(it)
            playerView.player = it
        }
    }

    private fun requirePlayer(): ExoPlayer =
        exoPlayer ?: error("ExoPlayer not initialized")

    override fun setListener(listener: VideoPlayer.PlayerListener?) {
        // The old wrapper is removed and disposed before the new one is added, so a replaced
        // listener stops receiving callbacks.
        playerListener?.let {
            requirePlayer().removeListener(it)
            it.onDispose()
        }
        val newListener = listener?.let { PlayerListener(it) }
        newListener?.let {
            requirePlayer().addListener(it)
        }
        playerListener = newListener
    }

    override fun prepare(data: Any) {
        // Any data that is not LiveRoomParameters throws ClassCastException here.
        prepareLiveRoom(data as LiveRoomParameters)
    }

    override fun getView(): PlayerView = playerView

    // runCatching turns any failure, including a released player, into null. Only a TextureView
    // surface in STATE_READY yields a bitmap.
    override fun getCurrentFrame(): Bitmap? = runCatching {
        if (requirePlayer().playbackState == Player.STATE_READY) {
            (playerView.videoSurfaceView as? TextureView)?.bitmap?.takeIf { !it.isRecycled }
        } else {
            null
        }
    }.getOrNull()

    override fun stop() {
        requirePlayer().stop()
    }

    fun prepareLiveRoom(params: LiveRoomParameters) {
        // The two true flags reset the playback position and the player state before the new
        // source loads.
        requirePlayer().prepare(params.createMediaSource(context) as MediaSource, true, true)
    }

    override fun onDispose() {
        val mediaPlayer = exoPlayer ?: return
        mediaPlayer.stop()
        mediaPlayer.release()
        playerListener?.let { mediaPlayer.removeListener(it) }
        playerListener?.onDispose()
        playerListener = null
        exoPlayer = null
    }

    private inner class PlayerListener(
        listener: VideoPlayer.PlayerListener,
    ) : Player.Listener, Disposable2 {
        /**
         * Nullable so that onDispose can stop forwarding even if ExoPlayer still calls this
         * wrapper.
         */
        private var listener: VideoPlayer.PlayerListener? = listener

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit
        override fun onLoadingChanged(isLoading: Boolean) = Unit
        override fun onPositionDiscontinuity(reason: Int) = Unit
        override fun onRepeatModeChanged(repeatMode: Int) = Unit

        override fun onRenderedFirstFrame() {
            // The 250 ms fade starts whenever alpha is not exactly 1. Once it has reached 1, later
            // first-frame events only report onPrepared.
            if (isHidden) {
                animateToVisible()
            }
            listener?.onPrepared()
        }

        override fun onPlaybackStateChanged(state: Int) {
            listener?.onProgress(state)
        }

        override fun onPlayerError(error: PlaybackException) {
            listener?.onError(error)
        }

        override fun onDispose() {
            listener = null
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = Unit

        private val isHidden: Boolean get() = playerView.videoSurfaceView!!.alpha != 1.0f

        private fun animateToVisible() {
            playerView.videoSurfaceView!!.animate()
                .alpha(1.0f)
                .setDuration(250)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        }
    }
}
