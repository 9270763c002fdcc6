/*
 * Sizes an app bar around a MotionLayout header once the view is attached and the first window
 * insets arrive. The collapsed target is the layout's minimum height plus the top system-bar
 * inset. When keepExpanded is false, the bar is collapsed, pinned to that height, and the
 * transition is set to its end. Otherwise the bar takes the header's measured height at pre-draw,
 * and the bar's scroll offset drives the MotionLayout progress.
 */
package pl.fenrira.core.feature.payment.presentation

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.extensions.awaitAttached
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AppBarHeightSync(
    private val view: View,
    private val layout: MotionLayout,
    private val keepExpanded: Boolean,
    private val appBar: AppBarLayout
) {
    suspend operator fun invoke() {
        view.awaitAttached()

        val minHeight = layout.minHeight
        var target = minHeight

        // Waits for the first window insets before sizing the app bar
        suspendCancellableCoroutine<Unit> { cont ->
            var resumed = false
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                val topInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                target = minHeight + topInsets
                if (!resumed) {
                    resumed = true
                    cont.resume(Unit)
                }
                insets
            }
            ViewCompat.requestApplyInsets(view)
        }

        if (!keepExpanded) {
            appBar.setExpanded(false, false)
            appBar.layoutParams = appBar.layoutParams.apply { height = target }
            (layout.layoutParams as AppBarLayout.LayoutParams).apply {
                scrollFlags = 0
            }.also { layout.layoutParams = it }
            layout.progress = 1f
        } else {
            // Takes the header height once the layout is about to be drawn
            val expanded = suspendCoroutine<Int> { cont ->
                layout.doOnPreDraw {
                    cont.resume(layout.height)
                }
            }
            appBar.layoutParams = appBar.layoutParams.apply { height = expanded }
            layout.progress = 0.01f
            appBar.addOnOffsetChangedListener(
                AppBarLayout.OnOffsetChangedListener { barLayout, verticalOffset ->
                    updateProgress(layout, barLayout, verticalOffset)
                }
            )
        }
    }

    private fun updateProgress(layout: MotionLayout, barLayout: AppBarLayout, verticalOffset: Int) {
        // Maps the offset onto progress: an offset of -50 with a scroll range of 200 gives 0.25.
        layout.progress = -verticalOffset.toFloat() / barLayout.totalScrollRange.toFloat()
    }
}
