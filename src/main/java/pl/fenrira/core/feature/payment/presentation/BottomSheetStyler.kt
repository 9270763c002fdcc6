/*
 * Styles a bottom sheet dialog so that its top corner rounding, window dim and status bar tint
 * follow whether the sheet fills its root container. attachTo waits for the fragment's view
 * lifecycle, builds a styler, and registers it both as a BottomSheetCallback and through a
 * layout-change listener; both paths feed setExpandedState. That method remembers the last state,
 * cancels any running animator, notifies the optional callback, and then either applies the end
 * values at once or animates a progress value. A progress of 1 gives the collapsed look (full
 * radii, 0.33 dim, status bar alpha 0), and 0 gives the expanded look. Both listeners are removed
 * when the lifecycle handle is disposed.
 */
package pl.fenrira.core.feature.payment.presentation

import android.animation.ValueAnimator
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.Window
import android.view.WindowManager
import androidx.core.animation.addListener
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.from
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.abs
import logging.Logger2
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findRootContainer
import pl.fenrira.core.extensions.whenCreated
import pl.fenrira.core.extensions.withAlpha
import app.resources.DrawableRes

/**
 * The constructor is private, so instances are only created by attachTo, which also wires up the
 * listeners.
 */
internal class BottomSheetStyler private constructor(
    private val sheetView: View,
    private val window: Window,
    private val settings: Settings,
    private val callback: BottomSheetCallback?,
) : BottomSheetCallback() {

    data class Settings(
        val radius: RectF,
        val initialState: Boolean = false,
        val animationDuration: Int = 150
    )

    private val context = sheetView.context
    /**
     * GradientDrawable expects four x/y pairs ordered top-left, top-right, bottom-right,
     * bottom-left, so left, top, right and bottom here name corners, not edges; RectF(36dp, 36dp,
     * 0, 0) therefore rounds only the two top corners.
     */
    private val cornerRadii = with(settings.radius) { floatArrayOf(left, left, top, top, right, right, bottom, bottom) }
    /**
     * mutate() gives this sheet its own drawable state, so changing the radii does not alter other
     * drawables loaded from the same resource.
     */
    private val background = ContextCompat.getDrawable(context, DrawableRes.dialog_rounded_background)!!.mutate() as GradientDrawable
    private val statusBarColor = ContextCompat.getColor(context, android.R.color.white)
    private val insetsController = WindowCompat.getInsetsController(window, window.decorView)
    private var animator: ValueAnimator? = null
    private var lastState: Boolean? = null

    init {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Runs while lastState is still null, so the collapsed look is applied first and then the
        // initial state is set without animation.
        setExpandedState(settings.initialState, false)

        sheetView.background = background
    }

    /**
     * Handles BottomSheet's drawer expand and collapse behaviors
     *
     * [newState] indicates whether or a new sheet state is expanded
     * [animate] indicates whether or not state changes should be animated
     */
    fun setExpandedState(newState: Boolean, animate: Boolean = true) {
        if (lastState == newState) return
        else if (lastState == null) {
            updateCornerRadii(progress = 1f)
            updateWindowStyle(progress = 1f)
        }

        logDebug("newState: $newState")

        lastState = newState
        animator?.cancel()

        // The callback hears the new state before any animation starts, and it hears it once per
        // real change because repeated states return early.
        callback?.onStateChanged(sheetView, if (newState) STATE_EXPANDED else STATE_COLLAPSED)

        if (animate.not()) {
            updateCornerRadii(progress = if (newState) 0f else 1f)
            updateWindowStyle(progress = if (newState) 0f else 1f)
            // The slide value sent here is 0 when expanded and 1 when collapsed, matching progress
            // rather than the animator fraction.
            callback?.onSlide(sheetView, if (newState) 0f else 1f)
        } else {
            // Expanding animates progress from 1 to 0, which squares the corners and clears the
            // dim; collapsing runs the reverse.
            val (from, to) = if (newState) 1f to 0f else 0f to 1f
            animator = ValueAnimator.ofFloat(from, to)
                .setDuration(settings.animationDuration.toLong())
                .apply {
                    addUpdateListener { animation ->
                        val progress = animation.animatedValue as Float
                        updateCornerRadii(progress)
                        updateWindowStyle(progress)
                        // animatedFraction always runs from 0 to 1 regardless of direction, unlike
                        // progress.
                        callback?.onSlide(sheetView, animation.animatedFraction)
                    }
                    addListener(
                        onEnd = {
                            insetsController.b(newState)
                        }
                    )
                    start()
                }
        }
    }

    private fun updateCornerRadii(progress: Float) {
        // Example: a 36dp radius at density 2 is 72px, and a progress of 0.5 gives 36px.
        val radii = cornerRadii
            .map { radius -> radius * abs(progress) }
            .toFloatArray()

        background.cornerRadii = radii
    }

    private fun updateWindowStyle(progress: Float) {
        // Example: a progress of 0.5 gives a dim amount of 0.165.
        window.setDimAmount(progress * 0.33f)
        window.statusBarColor = statusBarColor.withAlpha(alpha = 1 - progress)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Only an offset of exactly 1f counts as expanded; any other offset applies the collapsed
        // look.
        setExpandedState(slideOffset == 1f)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            // Expanded only counts when the sheet sits at offset 0, meaning it reaches the top of
            // its container.
            STATE_EXPANDED -> if (from(bottomSheet).expandedOffset == 0) {
                setExpandedState(true)
            }
            STATE_COLLAPSED -> setExpandedState(false)
        }
    }

    companion object {
        fun attachTo(
            fragment: BottomSheetDialogFragment,
            callback: BottomSheetCallback? = null
        ) {
            fragment.run {
                // A new styler and new listeners are created for each view lifecycle owner the
                // fragment emits.
                viewLifecycleOwnerLiveData.observe(this) { lifecycleOwner ->
                    val sheetView = view as View
                    // BottomSheetBehavior.from throws if the parent's layout params carry no
                    // BottomSheetBehavior.
                    val behavior = (sheetView.parent as View).run { from(this) }
                    val window = dialog!!.window!!
                    // 36dp converted to pixels; for example, density 3 gives 108px.
                    val topSheetRadius = resources.displayMetrics.density * 36
                    val settings = Settings(
                        radius = RectF(topSheetRadius, topSheetRadius, 0f, 0f),
                        initialState = false
                    )

                    behavior.isFitToContents = true // Changes the end-state of the sheet to be expanded rather than half expanded

                    val styler = BottomSheetStyler(sheetView, window, settings, callback)
                    lifecycleOwner.disposableHandle {
                        whenCreated {
                            var mHeight = 0
                            val listener = OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                                if (mHeight != bottom) {
                                    mHeight = bottom
                                    val parent = sheetView.findRootContainer()!!
                                    // The sheet counts as expanded when its bottom equals the root
                                    // container's height.
                                    styler.setExpandedState(newState = parent.height == mHeight)
                                }
                            }

                            // Registered before the listeners are added so that disposal always
                            // removes both.
                            invokeOnDispose {
                                sheetView.removeOnLayoutChangeListener(listener)
                                behavior.removeBottomSheetCallback(styler)
                            }

                            behavior.addBottomSheetCallback(styler)
                            sheetView.addOnLayoutChangeListener(listener)
                        }
                    }
                }
            }
        }

        private fun logDebug(message: String) {
            Logger2.tag("BOTTOM_SHEET_MAGIC").log(message)
        }
    }
}
