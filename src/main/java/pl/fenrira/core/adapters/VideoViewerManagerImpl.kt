/*
 * Opens a full-screen video screen for a thumbnail and hands it an ExoPlayer that the caller
 * already holds. onThumbnailUpdated builds optional transition options and calls
 * VideoActivity.start. A player cannot travel in an Intent, so start registers an application-wide
 * lifecycle callback keyed by a random uuid extra. When the matching activity is created, that
 * callback gives it the thumbnail and calls attachPlayer, which fetches the media URL from the
 * ImageProvider and prepares the player. The activity then drives a countdown label, a loading
 * overlay and play/pause taps from player events, and finishes itself when playback ends.
 */
package pl.fenrira.core.adapters

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import app.databinding.VideoActivityBinding
import imageloading.ImageLoader
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import pl.fenrira.core.extensions.createRefreshDrawable
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.models.Thumbnail
import pl.fenrira.core.sync.ImageProvider
import pl.fenrira.core.sync.ImageProviders
import pl.fenrira.core.ui.interfaces.ThumbnailCallback
import pl.fenrira.core.utils.interfaces.Disposable
import app.media.Titled
import gifts.VisibilityAnimations

/**
 * Holds the activity, player and view binding only to pass them on when a thumbnail update
 * arrives.
 */
class VideoViewerManagerImpl(
    private val activity: FragmentActivity,
    private val exoPlayer: ExoPlayer,
    private val viewBinding: Titled
) : ThumbnailCallback {
    override fun onThumbnailUpdated(
        imageProvider: ImageProvider,
        thumbnail: Thumbnail?,
        playWhenReady: Boolean
    ) {
        val sceneView = viewBinding.view
        val titleView = viewBinding.title
        // Both values are needed for the shared-element transition; if either is null, options
        // stay null and the activity opens with its default animation.
        val options = if (sceneView != null && titleView != null) {
            ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sceneView, titleView).toBundle()
        } else {
            null
        }

        VideoActivity.start(
            activity,
            exoPlayer,
            thumbnail,
            imageProvider,
            playWhenReady,
            options
        )
    }

    class VideoActivity : AppCompatActivity() {

        companion object {
            fun start(
                activity: FragmentActivity,
                exoPlayer: ExoPlayer,
                thumbnail: Thumbnail?,
                imageProvider: ImageProvider,
                playWhenReady: Boolean,
                options: Bundle?
            ) {
                // A fresh uuid per launch lets the callback pick out its own VideoActivity even
                // when several are started.
                val uuid = UUID.randomUUID().toString()
                // Registered on the Application, not the activity, so it outlives the launching
                // activity and sees every VideoActivity instance that is created.
                activity.application.registerActivityLifecycleCallbacks(
                    UuidLifecycleCallbacks(uuid, thumbnail, exoPlayer, imageProvider)
                )
                activity.startActivity(
                    Intent(activity, VideoActivity::class.java)
                        .putExtra("uuid", uuid)
                        .putExtra("play_when_ready", playWhenReady),
                    options
                )
            }

            // Hands the player to the activity instance launched with the matching uuid.
            private class UuidLifecycleCallbacks(
                private val uuid: String,
                private val thumbnail: Thumbnail?,
                private val exoPlayer: ExoPlayer,
                private val imageProvider: ImageProvider
            ) : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStarted(activity: Activity) {}
                /**
                 * Unregisters only when the matching instance is finishing; a recreated instance
                 * (isFinishing false) keeps the same intent uuid and is attached again in
                 * onActivityCreated.
                 */
                override fun onActivityDestroyed(activity: Activity) {
                    if (activity is VideoActivity) {
                        if (activity.intent.getStringExtra("uuid") == uuid && activity.isFinishing) {
                            activity.application.unregisterActivityLifecycleCallbacks(this)
                        }
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                /**
                 * Runs from inside VideoActivity's super.onCreate, which is why that onCreate sets
                 * up the binding and playWhenReady before calling super.
                 */
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (activity is VideoActivity) {
                        if (activity.intent.getStringExtra("uuid") == uuid) {
                            activity.apply {
                                this.thumbnail = this@UuidLifecycleCallbacks.thumbnail
                                attachPlayer(exoPlayer, imageProvider)
                            }
                        }
                    }
                }

                override fun onActivityStopped(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
            }
        }

        /**
         * Read from the play_when_ready extra in onCreate before attachPlayer can run.
         */
        private var playWhenReady = false

        private lateinit var mViewBinding: VideoActivityBinding
        private var thumbnail: Thumbnail? = null
        private var player: ExoPlayer? = null
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Drops the player reference once the activity is destroyed for good; removed and re-added
         * by attachPlayer so it is registered once.
         */
        private val lifecycleObserver: LifecycleEventObserver = LifecycleEventObserver { source, _ ->
            if ((source.lifecycle.currentState <= Lifecycle.State.DESTROYED) && isFinishing) {
                player = null
            }
        }

        private val progressTicker = ProgressTicker()

        /**
         * Shows remaining time in whole seconds: duration 15000 ms at position 3400 ms leaves
         * 11600 ms, shown as "0:11"; 5000 ms shows "0:05".
         */
        private inner class ProgressTicker : Runnable {
            override fun run() {
                val player = this@VideoActivity.player ?: return
                mViewBinding.textTitle.text = "0:" + TimeUnit.MILLISECONDS.toSeconds(player.duration - player.currentPosition).toString().padStart(2, '0')
                // Re-posts itself about every 33 ms only while playing, so the loop ends on its
                // own after a pause.
                if (player.isPlaying) {
                    handler.postDelayed(this, 33L) // ~30fps
                }
            }
        }

        private val playerListener: Player.Listener = PlayerEventListener()

        private inner class PlayerEventListener : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Clearing first keeps at most one ticker queued when playing toggles repeatedly.
                handler.removeCallbacks(progressTicker)
                VisibilityAnimations.animate(mViewBinding.thumbnail, 200L, !isPlaying)
                // A zero duration for the loading view when it is still loading makes that change
                // immediate.
                VisibilityAnimations.animate(mViewBinding.loading, if (mViewBinding.loading.isLoading()) 0L else 200L, !isPlaying)
                if (isPlaying) {
                    handler.post(progressTicker)
                    mViewBinding.loading.setLoading(false)
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Loaded media that waits paused takes taps from here on.
                if (playbackState == Player.STATE_READY && player?.playWhenReady == false) {
                    mViewBinding.loading.setLoading(false)
                }
                // On end the ticker is cancelled, the player is detached and stopped, and the
                // screen closes.
                if (playbackState == Player.STATE_ENDED) {
                    handler.removeCallbacks(progressTicker)
                    handler.removeCallbacks(progressTicker)
                    player?.apply {
                        // The listener is removed before stop so the state changes from stopping
                        // do not call back into this finishing activity.
                        removeListener(this@PlayerEventListener)
                        stop()
                    }
                    finish()
                }
            }
        }

        /**
         * Binds a player to this instance; safe to call again, since it first removes the previous
         * listener and observer.
         */
        fun attachPlayer(player: ExoPlayer, imageProvider: ImageProvider) {
            // DESTROYED is the lowest lifecycle state, so this returns only for a destroyed
            // activity.
            if (lifecycle.currentState <= Lifecycle.State.DESTROYED) {
                return
            }
            lifecycle.removeObserver(lifecycleObserver)
            this.player?.removeListener(playerListener)
            this.player = player
            player.addListener(playerListener)
            // A player that is already playing (for example after recreation) is not reloaded;
            // only the countdown is restarted.
            if (!player.isPlaying) {
                player.playWhenReady = playWhenReady
                lifecycleScope.launch {
                    mViewBinding.loading.setLoading(true)
                    val url = try {
                        ImageProviders.awaitImage(imageProvider)
                    } catch (error: Exception) {
                        // Cancellation is rethrown so the coroutine, tied to lifecycleScope, still
                        // stops when the activity is destroyed; other errors hide the loading view
                        // and show their message.
                        if (error is CancellationException) {
                            throw error
                        }
                        mViewBinding.loading.setLoading(false)
                        Toast.makeText(application, error.message, Toast.LENGTH_LONG).show()
                        null
                    }
                    // A failed lookup yields null, leaving the player unprepared.
                    if (null != url) {
                        player.setMediaItem(MediaItem.fromUri(url))
                        player.prepare()
                    }
                }
            } else {
                handler.post(progressTicker)
            }
            // Runs in both branches, so the view shows the player whether or not it was already
            // playing.
            mViewBinding.playerView.player = this.player
            lifecycle.addObserver(lifecycleObserver)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // Window features must be requested before setContentView, so this comes first.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            // FLAG_SECURE keeps the video out of screenshots and non-secure displays.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
            )
            enableEdgeToEdge()
            VideoActivityBinding.inflate(layoutInflater).apply {
                lifecycleOwner = this@VideoActivity
                setContentView(root)
                mViewBinding = this
            }
            playWhenReady = intent.getBooleanExtra("play_when_ready", false)
            ViewCompat.setOnApplyWindowInsetsListener(mViewBinding.root, ::onInsetsChanged)
            // The loading view neither takes clicks nor focus, leaving taps for the player view's
            // handler.
            mViewBinding.loading.apply {
                isClickable = false
                isFocusable = false
                isFocusableInTouchMode = false
                setIndeterminateDrawable(createRefreshDrawable(this@VideoActivity))
            }
            mViewBinding.playerView.setOnClickListener(::onPlayPauseClicked)
            mViewBinding.buttonClose.setOnClickListener(::onCloseClicked)
            // super.onCreate dispatches onActivityCreated, where the uuid callback sets thumbnail
            // and attaches the player; everything it touches is initialised above.
            super.onCreate(savedInstanceState)
            // Read only after super.onCreate, because the lifecycle callback assigns it there.
            val thumbnail: Thumbnail? = this.thumbnail
            val url = thumbnail?.url?.nullIfBlank()
            val future = if (null != thumbnail && null != url) {
                // The enter transition waits for the thumbnail image so the shared element
                // animates into a filled view.
                postponeEnterTransition()
                mViewBinding.thumbnail.visibility = View.VISIBLE
                ImageLoader.with(this).load(url)
                    .p0(object : RequestListener<Drawable> {

                        override fun onLoadFailed(
                            error: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            startPostponedEnterTransition()
                            // Both outcomes restart the postponed transition; without this the
                            // screen would stay waiting. Returning false lets the loader carry on
                            // with its normal handling.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            startPostponedEnterTransition()
                            return false
                        }

                    }).into(mViewBinding.thumbnail)
            } else {
                null
            }
            // No thumbnail or a blank URL hides the thumbnail view and leaves the transition
            // unpostponed.
            if (null == future) {
                mViewBinding.thumbnail.visibility = View.GONE
            }
            disposableHandle {
                object : Disposable {
                    /**
                     * Cancels the ticker, stops and detaches the player, and clears click handlers
                     * so nothing keeps calling into this activity.
                     */
                    override fun onDispose() {
                        handler.removeCallbacks(progressTicker)
                        player?.stop()
                        player?.removeListener(playerListener)
                        mViewBinding.buttonClose.setOnClickListener(null)
                        mViewBinding.playerView.setOnClickListener(null)
                        mViewBinding.playerView.player = null
                        player = null
                    }
                }
            }
        }

        /**
         * Places the guideline from the inset value and returns the insets unchanged so other
         * views still receive them.
         */
        private fun onInsetsChanged(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.d())
            val verticalGuideline = mViewBinding.guideline
            verticalGuideline.setGuidelineBegin(insets.b)
            return windowInsets
        }

        private fun onPlayPauseClicked(view: View) {
            // Taps are ignored while media is loading; the loading flag is cleared once playback
            // starts or the player is ready but paused.
            if (mViewBinding.loading.isLoading()) {
                return
            }
            player?.apply {
                if (isPlaying) {
                    pause()
                } else {
                    play()
                }
            }
        }

        /**
         * Finishing lets the lifecycle observer drop the player and the uuid callback unregister
         * itself.
         */
        private fun onCloseClicked(view: View) {
            finish()
        }
    }
}
