package pl.fenrira.core.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.material.animation.AnimationUtils
import pl.fenrira.core.extensions.animateAlongPath
import pl.fenrira.core.ui.interfaces.LifecycleObserverHost
import viewmodel.DrawViewModel

/**
 * Drawing comes from the view model's live values, and layout and a redraw are requested when the
 * observed values change.
 */
class BadgePreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserverHost {
    val viewModel: DrawViewModel = DrawViewModel()

    init {
        // FrameLayout skips drawing by default; drawing must be enabled for the path and start
        // point to appear.
        setWillNotDraw(false)
    }

    private fun drawPath(canvas: Canvas) {
        viewModel.switchedLive.value?.let { path ->
            canvas.drawPath(path as Path, viewModel.paintHolder.value)
        }
    }

    private fun drawStartPoint(canvas: Canvas) {
        viewModel.secondaryLive.value?.let {
            // The start point marker has a fixed radius of 10 px, not scaled by density.
            canvas.drawCircle(it.x, it.y, 10f, viewModel.paintHolder.value)
        }
    }

    /**
     * Creates an [ValueAnimator] for the given [view] view that follows the badge's [Path].
     *
     * @param view The view that should follow the [Path]. Must be a **direct child** of this [BadgePreview].
     * @param duration The duration of the animation in milliseconds.
     * @param attachedPosition The starting [PointF] for the animation.
     *
     * @return A configured [ValueAnimator] that moves the [view] along the [Path] using the given parameters.
     *
     * @throws IllegalArgumentException If the [view] view is not a direct child of this [BadgePreview].
     */
    fun createPathAnimator(view: View, duration: Long, attachedPosition: PointF?): ValueAnimator {
        // The animation moves the target in this view's coordinates, so only direct children are
        // accepted.
        if (view.parent != this) throw IllegalArgumentException("Target must be child of this View")
        // The path is built from the current width and height, so calling this before layout gives
        // a path for a 0 by 0 box.
        val path = viewModel.createPath(width, height)
        // The path is posted for drawing asynchronously, while the animator uses it immediately.
        setPath(path).let { path.animateAlongPath(view, attachedPosition) }.run {
            setDuration(duration)
            interpolator = AnimationUtils.LINEAR_INTERPOLATOR
            return this
        }
    }

    override fun attachObserver(lifecycleOwner: LifecycleOwner) {
        viewModel.activeLive.observe(lifecycleOwner) { requestLayout(); invalidate() }
        viewModel.paintHolder.observe(lifecycleOwner) { requestLayout(); invalidate() }
        viewModel.pointLive.observe(lifecycleOwner) { requestLayout(); invalidate() }
    }

    /**
     * The path and marker are drawn after super.draw, so they appear on top of the children.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawPath(canvas)
        drawStartPoint(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers attach only when a lifecycle owner is found in the view tree; otherwise
        // changes do not trigger layout.
        findViewTreeLifecycleOwner()?.let { attachObserver(it) }
    }

    /**
     * Sets the [android.graphics.Path] to be drawn on this [BadgePreview].
     * @param path The [android.graphics.Path] to be set.
     */
    fun setPath(path: Path?) {
        // postValue is delivered later on the main thread, and only the last of several quick
        // calls is delivered.
        viewModel.activeLive.postValue(path)
    }

    /**
     * Sets the [PointF] to be drawn on this [BadgePreview].
     * @param startPoint The [PointF] to be set.
     */
    fun setStartPoint(startPoint: PointF?) {
        viewModel.pointLive.postValue(startPoint)
    }
}
