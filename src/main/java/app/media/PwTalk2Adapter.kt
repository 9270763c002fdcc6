/*
 * Holds the shared MediaPlayer, a shared progress bar and a callback for consumed messages, used
 * by nested holders for audio and photo items. An audio item's press-and-hold overlay asks
 * PlayCallback whether playback may start, streams its progress into the shared bar, and at the
 * end either plays or shows a hint toast. LoadingProgress.FadeOutListener puts the bar back in its
 * initial state after it fades out. The photo holder clips its view with a rounded outline and
 * passes messages to onConsume through a Runnable.
 */
package app.media

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.media.MediaPlayer
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ProgressBar
import android.widget.Toast
import app.appbar.PressHoldOverlay
import app.resources.StringRes
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.ui.interfaces.RoundedBorderDrawable
import androidx.recyclerview.widget.RecyclerView

/**
 * loadingBar must be assigned before any PlayCallback calls onProgress or canStart, or the
 * lateinit access throws.
 */
class PwTalk2Adapter(
    private val _player: MediaPlayer,
    private val onConsume: (MessageData) -> Unit
) {

    /**
     * Every audio holder writes into this one bar, so only one hold-to-play progress is shown at a
     * time.
     */
    private lateinit var loadingBar: ProgressBar

    private fun checkDisappear(data: MessageData): Boolean = false

    class AudioViewHolder(view: View, private val adapter: PwTalk2Adapter) : RecyclerView.ViewHolder(view) {

        private var message: MessageData? = null
        /**
         * These three flags, together with the player being ready, decide in canStart whether
         * autoplay already handles playback.
         */
        private var isAutoPlayEnabled = false
        private var isVisibleToUser = false
        private var isInForeground = false

        inner class PlayCallback : PressHoldOverlay.TouchOverlayListener {
            /**
             * Returning false keeps the overlay and shows the hold-to-play hint; returning true
             * follows playAudio() and lets the overlay dismiss.
             */
            override fun shouldDismiss(disallowed: Boolean): Boolean {
                if (disallowed) {
                    Toast.makeText(itemView.context, itemView.resources.getString(StringRes.disappearing_message_hold_to_play), Toast.LENGTH_SHORT).show()
                    return false
                } else {
                    this@AudioViewHolder.playAudio()
                    return true
                }
            }

            /**
             * Values are written as-is; canStart sets max to 100, so progress is expected within
             * 0..100.
             */
            override fun onProgress(progress: Int) {
                adapter.loadingBar.progress = progress
            }

            /**
             * Refuses in three cases: autoplay already covers playback, no message is bound, or
             * the message must disappear. For example, with autoplay enabled, visible, in
             * foreground and a ready player it returns false; if any one of these is false the
             * checks continue.
             */
            override fun canStart(): Boolean {
                if (isAutoPlayEnabled &&
                    isVisibleToUser &&
                    isInForeground &&
                    ProfileState.isReady(adapter._player)) {
                    return false
                }

                // A null message means the holder has no bound item, so nothing can be played.
                val data = message ?: return false

                if (adapter.checkDisappear(data)) {
                    return false
                }

                // The bar is reset before a new hold starts, so progress left from an earlier hold
                // does not show.
                adapter.loadingBar.progress = 0
                adapter.loadingBar.max = 100
                return true
            }
        }

        private fun playAudio() {
        }

    }

    class LoadingProgress {

        fun onProgressHidden() {
        }

        // Resets the progress bar once its fade-out animation has finished
        class FadeOutListener(
            private val bar: ProgressBar,
            private val owner: LoadingProgress
        ) : AnimatorListenerAdapter() {
            /**
             * Alpha goes back to 1 so the next show is not invisible, and the owner is told only
             * after the bar is fully reset.
             */
            override fun onAnimationEnd(animation: Animator) {
                bar.visibility = View.GONE
                bar.alpha = 1f
                bar.progress = 0
                owner.onProgressHidden()
            }
        }
    }

    class PhotoViewHolder(root: View, private val adapter: PwTalk2Adapter) : RecyclerView.ViewHolder(root) {

        /**
         * Same clipping as BubbleOutlineProvider: shadow removed and outline sized to the view.
         */
        private class ClipOutlineProvider(private val rect: Rect) : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                view.elevation = 0f
                view.translationZ = 0f
                val drawable =
                    RoundedBorderDrawable(
                        Color.BLACK,
                        0,
                        Color.BLACK,
                        rect.left,
                        rect.top,
                        rect.right,
                        rect.bottom
                    )

                drawable.setBounds(0, 0, view.width, view.height)
                drawable.getOutline(outline)
            }
        }

        /**
         * Keeps the holder and message until run, then gives the message to the adapter's
         * onConsume callback.
         */
        class MessageDispatchRunnable(private val holder: PhotoViewHolder, private val data: MessageData) : Runnable {
            override fun run() {
                holder.adapter.onConsume(data)
            }
        }

    }

}
