/*
 * Plays a video preview in ExoPlayer and reports the user's choice through a PreviewCallback given
 * to setCallback. onViewCreated builds the player, loads media from the "videoPath" string
 * argument or else the "inputFile" File argument, registers a dialog-close handler once, and wires
 * the buttons. Changes in the player's isPlaying state drive updatePlayPauseUi, which shows or
 * hides the buttons and starts a main-thread Runnable that rewrites the title with the remaining
 * seconds. The close button and closing the dialog pass a CameraCancelledException to onError, and
 * the send button calls onComplete.
 */
package pl.fenrira.core.ui.fragments

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.solnotix.BaseLayoutFragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import java.io.File
import java.util.concurrent.TimeUnit
import app.media.formatDuration
import app.databinding.VideoPlayerBinding3
import pl.fenrira.core.extensions.runOnDialogClose
import pl.fenrira.core.media.camera.CameraCancelledException
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.viewBinding
import resources.R

class PwPreviewVideoFragment : BaseLayoutFragment(R.layout.pw_preview_video) {
    /**
     * Assigned in setupPlayer, so onViewCreated calls setupPlayer before either load method
     * touches it; the block handed to autoClearedValue stops and then releases the player.
     */
    private var mExoPlayer: ExoPlayer by autoClearedValue {
        stop()
        release()
    }
    private val viewBinding: VideoPlayerBinding3 by viewBinding()

    private fun setupPlayer() {
        mExoPlayer = ExoPlayer.Builder(requireContext()).build().apply {
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) = updatePlayPauseUi(isPlaying)
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // The title first shows mExoPlayer.formatDuration() once the media is ready;
                    // progressUpdater overwrites it while playback runs.
                    if (playbackState == Player.STATE_READY) {
                        viewBinding.textTitle.text = mExoPlayer.formatDuration()
                    }
                }
            })
        }
        viewBinding.playerView.apply {
            player = this@PwPreviewVideoFragment.mExoPlayer
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            // With the built-in controller off, playback is driven only by this fragment's own
            // buttons and the tap listener on playerView.
            useController = false
        }
    }

    /**
     * Returns true only when a "videoPath" string argument exists, which newInstanceVideoPath
     * sets; the string goes through toUri before being handed to the player.
     */
    private fun loadVideoPath(): Boolean {
        arguments?.getString(ARG_VIDEO_PATH)?.let { vp ->
            val uri = vp.toUri()
            val mediaItem = MediaItem.fromUri(uri)
            mExoPlayer.setMediaItem(mediaItem)
            mExoPlayer.prepare()

            return true
        }
        return false
    }

    private fun loadFileArgument(): Boolean {
        val args = arguments ?: return false
        // From API 33 the typed getSerializable overload is used; older versions use the untyped
        // call with a safe cast, so a value of another type gives null and the method returns
        // false.
        val argFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable(ARG_FILE, File::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getSerializable(ARG_FILE) as? File
        }
        argFile?.let { file ->
            loadFile(file)
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayer()
        // The path argument wins; the File argument is read only when no path string exists.
        if (!loadVideoPath()) {
            loadFileArgument()
        }

        notifyCameraRequested()

        viewBinding.btnClose.setOnClickListener { onCameraClick() }
        viewBinding.btnSend.setOnClickListener { onCompleteClick() }
        viewBinding.btnInfo.setOnClickListener { onPlayOnceClick() }
        viewBinding.playerView.setOnClickListener { onPauseClick() }
        viewBinding.btnPlayPause.setOnClickListener { onPlayPauseClick() }
    }

    private var initialized = false
    private fun notifyCameraRequested() {
        // The flag lives on the fragment instance, so a recreated view does not register a second
        // dialog-close handler.
        if (initialized) return

        if (dialog != null) {
            // Back press on the dialog reports the preview as cancelled.
            runOnDialogClose {
                callback?.onError(CameraCancelledException())
                false
            }
        }

        initialized = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending progress updates and the file and callback references are dropped only when
        // isRemoving is true.
        if (isRemoving) {
            handler.removeCallbacks(progressUpdater)
            inputFile = null
            callback = null
        }
    }

    override fun onPause() {
        super.onPause()
        // pause sets playWhenReady to false, so returning to the screen does not resume playback
        // by itself.
        mExoPlayer.pause()
    }

    private fun onCameraClick() {
        callback?.onError(CameraCancelledException())
    }

    private fun onCompleteClick() {
        callback?.onComplete()
    }

    private fun onPlayOnceClick() {
        val remote = getString(R.string.disappearing_message_play_once)
        val context = requireNotNull(context) { "Context is required!" }
        remote.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
    }

    private fun onPauseClick() {
        mExoPlayer.pause()
    }

    private fun onPlayPauseClick() {
        // Example: with a duration of 10,000 ms and a position of 9,950 ms the player counts as
        // finished, so it seeks back to the default position before playing again; the 100 ms
        // margin covers playback that stops just short of the duration.
        if (mExoPlayer.currentPosition >= mExoPlayer.duration - 100) mExoPlayer.seekToDefaultPosition()
        // The toggle is based on isPlaying, so a tap while the player is buffering and not yet
        // playing requests play.
        mExoPlayer.playWhenReady = !mExoPlayer.isPlaying
    }

    /**
     * Needs mExoPlayer set by setupPlayer, so it works only after onViewCreated has run; setting
     * playWhenReady to false keeps the new file paused until the user taps play.
     */
    fun loadFile(file: File) {
        inputFile = file
        val uri = file.toUri()
        val mediaItem = MediaItem.fromUri(uri)
        mExoPlayer.apply {
            playWhenReady = false
            setMediaItem(mediaItem)
            prepare()
        }
    }

    private fun hideButtonPlayPause() {

        viewBinding.btnPlayPause.isVisible = false
    }

    private fun updatePlayPauseUi(playing: Boolean) {
        viewBinding.btnPlayPause.isSelected = playing

        // Cancelling the pending hide and progress callbacks first keeps repeated state changes
        // from stacking duplicate runnables.
        viewBinding.btnPlayPause.removeCallbacks(hideControlsRunnable)

        handler.removeCallbacks(progressUpdater)
        if (playing) {
            // While playing, the play/pause button disappears after 500 ms and the other three
            // buttons hide at once.
            viewBinding.btnPlayPause.postDelayed(hideControlsRunnable, 500)
            handler.post(progressUpdater)
        } else {
            viewBinding.btnPlayPause.visibility = View.VISIBLE
        }
        viewBinding.btnInfo.isVisible = !playing
        viewBinding.btnSend.isVisible = !playing
        viewBinding.btnClose.isVisible = !playing
    }

    private val handler = Handler(Looper.getMainLooper())

    private val hideControlsRunnable = Runnable { hideButtonPlayPause() }

    // Shows the remaining playback time in seconds and reschedules itself while the player is playing
    private val progressUpdater = object : Runnable {
        override fun run() {
            // Example: a duration of 15,000 ms and a position of 2,600 ms leave 12,400 ms,
            // truncated to 12 seconds and shown as 0:12; 4,000 ms remaining shows 0:04.
            viewBinding.textTitle.text = "0:${TimeUnit.MILLISECONDS.toSeconds(mExoPlayer.duration - mExoPlayer.currentPosition).toString().padStart(2, '0')}"

            // Reposting every 33 ms only while isPlaying is true lets the loop end by itself when
            // playback stops.
            if (mExoPlayer.isPlaying) handler.postDelayed(this, 33)
        }
    }

    private var inputFile: File? = null
    /**
     * Set from outside through setCallback and cleared in onDestroy on removal; every call site
     * uses a safe call, so a missing callback is simply skipped.
     */
    private var callback: PreviewCallback? = null

    fun setCallback(callback: PreviewCallback?) {
        this.callback = callback
    }

    interface PreviewCallback {
        /**
         * Called when the preview is closed or cancelled.
         */
        fun onError(error: Throwable)

        /**
         * Called when the user confirms the previewed video.
         */
        fun onComplete()
    }

    companion object PreviewFactory {
        private const val ARG_FILE = "inputFile"

        private const val ARG_VIDEO_PATH = "videoPath"

        /**
         * The fragment reads this string in loadVideoPath when its view is created.
         */
        fun newInstanceVideoPath(videoPath: String): PwPreviewVideoFragment {
            return PwPreviewVideoFragment().apply {
                arguments = bundleOf(
                    ARG_VIDEO_PATH to videoPath
                )
            }
        }

    }
}
