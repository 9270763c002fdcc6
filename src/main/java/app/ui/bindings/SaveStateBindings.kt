/*
 * Drives save-button visuals from SaveState: a spinner posted after an optional delay while in
 * progress, then the final text or icon. Pending work is kept as RunOnce tasks tracked on the view
 * under the onProgress and onComplete ids, so a later bind can cancel it, remove it from the queue
 * or reuse it. The Button path keeps the spinner up for at least about 500 ms by timing the switch
 * back from the progress task's lastRunMillis. The ImageButton path swaps padding and icons and
 * plays a bump animator on success.
 */
package app.ui.bindings

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.SpannedString
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.resources.AnimatorRes
import app.resources.DrawableRes
import app.resources.ResourceIds
import pl.fenrira.core.extensions.activity
import pl.fenrira.core.extensions.appendImage
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.RunOnce
import androidx.databinding.adapters.ListenerUtil
import kotlin.math.roundToInt

/**
 * Binding-only save-state helpers for views that need delayed progress text.
 */
object SaveStateBindings {

    @JvmStatic
    fun bindButtonState(
        button: Button,
        stateText: CharSequence,
        progressText: CharSequence,
        state: SaveState?,
        delayMs: Long?
    ) {
        // The button ignores clicks for the whole time it is in progress.
        val isLoading = state is SaveState.InProgress
        button.isClickable = !isLoading

        // Tasks tracked by earlier binds on this same view; null when none is tracked.
        val loadingTask = ListenerUtil.getListener<RunOnce>(button, ResourceIds.onProgress)
        val completingTask = ListenerUtil.getListener<RunOnce>(button, ResourceIds.onComplete)
        if (state is SaveState.Unknown || state is SaveState.Created || state is SaveState.Failure || state is SaveState.Success) {
            // A tracked progress task is cancelled, dropped from the message queue and untracked;
            // the text switch is then scheduled unless a completion task is already pending.
            if (loadingTask != null) {
                loadingTask.cancelled = true
                button.removeCallbacks(loadingTask)
                ListenerUtil.trackListener(button, null, ResourceIds.onProgress)
                if (completingTask == null) {
                    // E.g. a spinner shown 200 ms ago gives elapsed 200, and showCompleteThenText
                    // waits the remaining 300 ms.
                    val elapsed = System.currentTimeMillis() - loadingTask.lastRunMillis
                    showCompleteThenText(button, stateText, elapsed)
                }
            } else {
                // Nothing was loading, so the final text is set at once.
                button.text = stateText
            }
        } else if (isLoading) {
            // A pending completion is cancelled so that it cannot overwrite the spinner with the
            // final text.
            if (completingTask != null) {
                button.removeCallbacks(completingTask)
                ListenerUtil.trackListener(button, null, ResourceIds.onComplete)
            }
            // A new progress task is posted only when none is tracked or the earlier one has run
            // or been cancelled, so repeated InProgress binds do not stack spinners.
            if (loadingTask == null || loadingTask.hasRun || loadingTask.cancelled) {
                showProgressText(button, progressText, delayMs)
            }
        }
    }

    @JvmStatic
    fun bindImageButtonState(button: ImageButton, state: SaveState?, delayMs: Long?) {
        val isLoading = state is SaveState.InProgress
        button.isClickable = !isLoading

        val loadingTask = ListenerUtil.getListener<RunOnce>(button, ResourceIds.onProgress)
        if (state is SaveState.Unknown || state is SaveState.Created || state is SaveState.Failure) {
            // If the success bump left the button scaled, the bump animator runs in reverse to
            // bring it back.
            if (button.scaleX != 1f || button.scaleY != 1f) {
                val animator = AnimatorInflater.loadAnimator(button.context, AnimatorRes.bump_effect) as ObjectAnimator
                animator.target = button
                animator.reverse()
            }
            // Cancels a pending spinner; the task stays tracked, but its cancelled flag lets a
            // later InProgress bind post a new one.
            if (loadingTask != null) {
                loadingTask.cancelled = true
                button.removeCallbacks(loadingTask)
            }
            // 10 dp in pixels, e.g. density 2.625 gives 26.25, rounded to 26.
            val padding = (10 * button.resources.displayMetrics.density).roundToInt()
            button.setPadding(padding, padding, padding, padding)
            button.setImageResource(DrawableRes.ic_forward)
        } else if (isLoading) {
            if (loadingTask == null || loadingTask.hasRun || loadingTask.cancelled) {
                val task = RunOnce {
                    // Padding is removed so the large spinner fills the button.
                    button.setPadding(0, 0, 0, 0)
                    val progress = CircularProgressDrawable(button.context)
                    progress.setStyle(CircularProgressDrawable.LARGE)
                    progress.setColorSchemeColors(Color.WHITE)
                    button.setImageDrawable(progress)
                    // Without this callback the spinner's frame invalidations would not redraw the
                    // ImageButton.
                    progress.setCallback(ImageButtonCallback(button))
                    progress.start()
                    // Once shown, the task untracks itself, so a later bind finds no loading task.
                    ListenerUtil.trackListener(button, null, ResourceIds.onProgress)
                }
                ListenerUtil.trackListener(button, task, ResourceIds.onProgress)
                // Only a positive delay is used; null, zero or negative posts on the next loop.
                if (delayMs != null && delayMs > 0) {
                    button.postDelayed(task, delayMs)
                } else {
                    button.post(task)
                }
            }
        } else if (state is SaveState.Success) {
            // Success stops any pending spinner, shows the success icon with no padding and plays
            // the bump forward.
            if (loadingTask != null) {
                loadingTask.cancelled = true
                button.removeCallbacks(loadingTask)
            }
            button.setPadding(0, 0, 0, 0)
            button.setImageResource(DrawableRes.ic_success)
            val animator = AnimatorInflater.loadAnimator(button.context, AnimatorRes.bump_effect) as ObjectAnimator
            animator.target = button
            animator.start()
        }
    }

    private fun showCompleteThenText(button: Button, completeText: CharSequence, elapsed: Long) {
        val task = RunOnce {
            button.text = completeText
            // Untracking after running lets the next terminal bind find no completion pending.
            ListenerUtil.trackListener(button, null, ResourceIds.onComplete)
        }
        ListenerUtil.trackListener(button, task, ResourceIds.onComplete)
        // Delay tops the spinner up to 500 ms: elapsed 200 gives 300; elapsed 0 or at least 500
        // gives 0.
        val delay = if (elapsed > 0 && elapsed < 500) 500 - elapsed else 0L
        button.postDelayed(task, delay)
    }

    private fun showProgressText(button: Button, progressText: CharSequence, delayMs: Long?) {
        val task = RunOnce {
            val progress = CircularProgressDrawable(button.context)
            progress.setStyle(CircularProgressDrawable.DEFAULT)
            // The spinner takes the button's current text color.
            progress.setColorSchemeColors(button.currentTextColor)
            progress.start()
            progress.setCallback(ButtonCallback(button))
            val builder = SpannableStringBuilder()
            // Non-breaking spaces pad the inline spinner image so the spacing is neither collapsed
            // nor split across lines.
            builder.append("\u00A0".repeat(4))
            builder.appendImage(progress)
            builder.append("\u00A0".repeat(6))
            builder.append(progressText)
            builder.append("\u00A0".repeat(2))
            button.text = SpannedString.valueOf(builder)
            // Stops the spinner once the progress text is replaced.
            button.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    progress.stop()
                    // Removal is posted so the listener list is not changed while TextView is
                    // still dispatching this change.
                    val watcher = this
                    button.post { button.removeTextChangedListener(watcher) }
                }
            })
        }
        // Unlike the ImageButton task, this one stays tracked after running, which lets
        // bindButtonState read its lastRunMillis when the save ends.
        ListenerUtil.trackListener(button, task, ResourceIds.onProgress)
        if (delayMs != null && delayMs > 0) {
            button.postDelayed(task, delayMs)
        } else {
            button.post(task)
        }
    }

    @JvmStatic
    fun setClickListenerSafe(button: Button, clickListener: View.OnClickListener, hideAll: Boolean) {
        // Before the given listener runs, the keyboard is hidden or TextView focus is cleared,
        // depending on hideAll; with no activity the click goes straight to the listener.
        button.setOnClickListener { v ->
            val activity = v.activity
            if (activity != null) {
                val manager = KeyboardListener(activity)
                if (hideAll) manager.hideKeyboardFromFocus() else manager.clearFocusOfType(TextView::class.java)
            }
            clickListener.onClick(v)
        }
    }
}
