/*
 * Runs a profile sheet whose app bar switches between a collapsed height (window bottom minus a
 * minimum detail height) and full height. setExpanded routes through applyHeightTransition, which
 * either applies the new height and content translation at once or animates them with a
 * ChangeBounds transition, a view translation and a 250 ms fraction animator, all sharing one
 * duration. Progress goes to the MotionLayout and becomes COLLAPSED, EXPANDED or SETTLING for
 * state listeners. App bar and list scroll offsets reach one offset listener through
 * OffsetTracker. Steps that need measured sizes wait for the first layout through one-shot
 * listeners, and the shared isAnimating flag blocks new requests and shadow updates.
 */
package app.appbar

import android.accessibilityservice.AccessibilityServiceInfo
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.Window
import android.view.WindowInsets
import android.view.accessibility.AccessibilityManager
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.profile.ProfileFragment
import app.resources.Dimens
import app.resources.ResourceIds
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import logging.Logger2
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.extensions.findChildOfClass
import pl.fenrira.core.extensions.setDarkStatusBar
import pl.fenrira.core.extensions.setLightStatusBar
import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.ui.behaviors.ScrollForcingBehavior
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * The constructor throws IllegalArgumentException unless `view` contains the app bar, collapsing
 * toolbar, details container and a MotionLayout child. `expanded` is applied once without
 * animation, after layout if the view has not been laid out yet.
 */
class AppBarCollapseController(
    val view: View,
    private val lifecycleOwner: LifecycleOwner,
    private val window: Window,
    expanded: Boolean = false
): ProfileFragment.SheetController, Disposable2 {

    companion object {

        /**
         * One interpolator shared by the ChangeBounds transition and the content translation, so
         * both ease the same way.
         */
        private val decelerateInterpolator = AccelerateDecelerateInterpolator()
    }

    private val context: Context get() = view.context

    private val appBar: AppBarLayout = view.findViewById<AppBarLayout>(ResourceIds.appbar_layout)
        ?: throw IllegalArgumentException("AppBarLayout is required")

    private val collapsingToolbar: CollapsingToolbarLayout = view.findViewById<CollapsingToolbarLayout>(ResourceIds.collapsing_toolbar_layout)
        ?: throw IllegalArgumentException("Collapsing Toolbar is required")

    private val scrollingView: View = view.findViewById<View>(ResourceIds.container_details)
        ?: throw IllegalArgumentException("ScrollingView is required")

    /**
     * `view` must be a ViewGroup, or the cast throws ClassCastException before the lookup runs.
     */
    private val motionLayout: MotionLayout = ((view as ViewGroup).findChildOfClass(MotionLayout::class)
        ?: throw IllegalArgumentException("MotionLayout is required")) as MotionLayout

    private val accessibilityManager: AccessibilityManager by lazy {
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    }

    /**
     * Lazy, so the gradients are created and added to the view overlay only on the first
     * updateForFraction call from the offset listener. Example: with DetailMinHeight 300 px and
     * density 3, bottomSize is round(200 - 6) = 194 px.
     */
    private val barConfig by lazy {
        ShadowOverlay(
            target = view,
            topSize = context.resources.getDimensionPixelSize(Dimens.actionBarSize) * 2,
            bottomSize  = ((context.resources.getDimensionPixelSize(Dimens.DetailMinHeight) / 1.5f) - (context.resources.displayMetrics.density * 2)).roundToInt(),
            color2 = Color.WHITE
        )
    }


    /**
     * Two gradient drawables in the target's overlay: `bottomGradient` covers the top strip of
     * `topSize` px and `topGradient` covers the bottom strip of `bottomSize` px. Their alphas
     * follow the app bar's collapse fraction.
     */
    private class ShadowOverlay(
        target: View,
        topSize: Int,
        bottomSize: Int,
        color2: Int
    ) {

        /**
         * The two latches flip only when the fraction crosses 1, so the forced alpha writes in
         * updateForFraction happen once per crossing rather than on every offset.
         */
        private val expandedLatched = AtomicBoolean(false)
        private val collapsedLatched = AtomicBoolean(false)

        private val bottomGradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(Color.TRANSPARENT, color2)
        )

        private val topGradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                withAlpha(color2, 0.5f),
                withAlpha(color2, 1f)
            )
        )

        init {

            // A view that is already laid out has valid measured sizes, so bounds are set now;
            // otherwise BoundsLayoutListener sets them after the next layout.
            if (target.isLaidOut && !target.isLayoutRequested) {

                // A size of zero or less leaves that drawable with its default empty bounds, so it
                // draws nothing.
                if (topSize > 0) {
                    bottomGradient.setBounds(
                        0,
                        0,
                        target.measuredWidth,
                        topSize
                    )
                }

                if (bottomSize > 0) {
                    topGradient.setBounds(
                        0,
                        target.measuredHeight - bottomSize,
                        target.measuredWidth,
                        target.measuredHeight
                    )
                }
            } else {
                val listener = BoundsLayoutListener(
                    topSize = topSize,
                    overlay = this,
                    bottomSize = bottomSize
                )
                target.addOnLayoutChangeListener(listener)
            }

            // Both drawables join the overlay right away; until bounds arrive they are empty and
            // draw nothing.
            target.overlay.add(bottomGradient)
            target.overlay.add(topGradient)
        }

        private fun applyTopAlpha(alpha: Int, forced: Boolean) {
            // Non-forced writes pass only while the collapsed latch is set, which means the last
            // fraction seen was below 1.
            if (forced || collapsedLatched.get()) {
                topGradient.alpha = alpha
            }
        }

        private fun applyBottomAlpha(alpha: Int, forced: Boolean) {
            if (forced || expandedLatched.get()) {
                bottomGradient.alpha = alpha
            }
        }

        fun setTopAlpha(alpha: Int) {
            applyTopAlpha(alpha, forced = false)
        }

        /**
         * At fraction 1 or more the top-strip gradient is forced opaque once; the first call below
         * 1 forces it transparent. The bottom-strip alpha then fades from 255 toward 0 as the
         * fraction rises.
         */
        fun updateForFraction(fraction: Float) {

            if (fraction >= 1f) {
                if (expandedLatched.compareAndSet(false, true)) {
                    collapsedLatched.set(false)
                    applyBottomAlpha(255, forced = true)
                }
            } else {
                if (collapsedLatched.compareAndSet(false, true)) {
                    expandedLatched.set(false)
                    applyBottomAlpha(0, forced = true)
                }
            }

            // Example: fraction 0 gives 255; fraction 0.05 gives (1 - 0.5555) * 255 ≈ 113; from
            // about 0.09 upward the clamp gives 0.
            val alpha = ((1f - fraction * 11.11f).coerceAtLeast(0f).coerceAtMost(1f) * 255f)
                .roundToInt()
                .coerceAtMost(255)

            // Ignored while the expanded latch is active, because setTopAlpha is not forced.
            setTopAlpha(alpha)
        }

        // Sets the gradient bounds once the target has been laid out
        private class BoundsLayoutListener(
            private val topSize: Int,
            private val overlay: ShadowOverlay,
            private val bottomSize: Int
        ): View.OnLayoutChangeListener {
            override fun onLayoutChange(
                target: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed first so the bounds are set only once, on the first layout.
                target.removeOnLayoutChangeListener(this)

                if (topSize > 0) {
                    overlay.bottomGradient.setBounds(
                        0,
                        0,
                        target.measuredWidth,
                        topSize
                    )
                }

                if (bottomSize > 0) {
                    overlay.topGradient.setBounds(
                        0,
                        target.measuredHeight - bottomSize,
                        target.measuredWidth,
                        target.measuredHeight
                    )
                }
            }
        }
    }

    /**
     * Example: a window bottom of 2200 px and DetailMinHeight 300 px give a collapsed app bar
     * height of 1900 px.
     */
    private val _collapsedHeight get() = windowBottom - context.resources.getDimensionPixelSize(Dimens.DetailMinHeight)

    private val windowBottom: Int get() {

        val rect = Rect()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the bounds come from the current window metrics, reduced by the
            // navigation bar and display cutout insets, whether or not those are visible.
            val windowMetrics = window.windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or
                        WindowInsets.Type.displayCutout()
            )

            rect.set(windowMetrics.bounds)
            rect.right -= insets.run { right + left }
            // Example: bounds bottom 2400 with top inset 80 and bottom inset 120 leaves 2200.
            rect.bottom -= insets.run { top + bottom }
        } else {
            // Before API 30 the deprecated display metrics give the full display size;
            // `defaultDisplay` may be null, which leaves the metrics at zero.
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            window.windowManager.defaultDisplay?.getMetrics(displayMetrics)
            rect.set(
                0,
                0,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            )
        }

        // Fallback
        if (rect.width() <= 0 && rect.height() <= 0) {
            // Reached only when both width and height are non-positive; the decor view's visible
            // frame then supplies the bottom edge.
            window.decorView
                .getWindowVisibleDisplayFrame(rect)
        }

        return rect.bottom
    }

    /**
     * Negative corner radius; collapsing moves the scrolling content up by this amount.
     */
    private val tabCornerOffset get() = -context.resources.getDimensionPixelSize(Dimens.TabCornerRadius)

    /**
     * True only when the owner is at least RESUMED and no spoken-feedback accessibility service is
     * listed. setExpanded animates only when this holds.
     */
    private val isAccessibilityServiceEnabled get() = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN).isNullOrEmpty()

    /**
     * Backed by the atomic `animating` flag, written by applyHeightTransition and by the animator
     * listener.
     */
    var isAnimating: Boolean
        private set(value) {
            animating.set(value)
        }
        get() = animating.get()

    /**
     * True when the app bar behavior's offset is 0, i.e. the bar is not scrolled away. Layout
     * params that are not CoordinatorLayout params give false; a behavior of another type throws
     * ClassCastException.
     */
    private val isAppBarAtTop get() = (appBar.layoutParams as? CoordinatorLayout.LayoutParams)?.let { layoutParams ->
        (layoutParams.behavior as AppBarLayout.Behavior).let { behavior ->
            behavior.topAndBottomOffset == 0
        }
    } ?: false

    /**
     * These fields must stay above the init block: init can call setExpanded synchronously, and
     * that reads `animating` and uses `animatorListener`.
     */
    private val callbacks = mutableListOf<ProfileFragment.SheetController.StateListener>()
    private val animatorListener = AnimatorStateListener()
    private val offsetDispatcher = OffsetTracker()
    private val animating = AtomicBoolean(false)

    /**
     * Turns on Logger2 output in createAnimator and dispatchScroll.
     */
    private var debug = false

    init {
        // With both scrims cleared, the collapsing toolbar draws no scrim color as it collapses;
        // the shadow overlay handles shading.
        collapsingToolbar.statusBarScrim = null
        collapsingToolbar.contentScrim = null

        // The behavior swap and the first setExpanded need measured sizes, so they run now only if
        // layout is done; otherwise they run on the first layout change.
        if (view.isLaidOut && !view.isLayoutRequested) {
            (scrollingView.layoutParams as CoordinatorLayout.LayoutParams).let { layoutParams ->
                layoutParams.behavior = ScrollForcingBehavior()
                scrollingView.layoutParams = layoutParams

                // Applies the initial state without animation. setExpanded still returns false and
                // does nothing if the app bar is not at its top.
                this.setExpanded(expanded, animate = false)
            }

        } else {
            view.addOnLayoutChangeListener(object:
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // One-shot: removed before doing the work so later layouts do not reset the
                    // behavior or the expanded state.
                    view.removeOnLayoutChangeListener(this)

                    scrollingView.apply {
                        (layoutParams as CoordinatorLayout.LayoutParams).let { layoutParams ->
                            layoutParams.behavior = ScrollForcingBehavior()
                            this.layoutParams = layoutParams

                            this@AppBarCollapseController.setExpanded(expanded, animate = false)
                        }
                    }
                }
            })
        }

        // Registers the offset, list and MotionLayout hooks for every instance, whether or not the
        // initial layout has happened.
        bindAppBarOffset()
        bindListScroll()
        bindZoomLayout()
    }

    /**
     * Keeps isAnimating true from translation start until it ends or is cancelled, which releases
     * setExpanded and the shadow updates.
     */
    private inner class AnimatorStateListener: Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {
            isAnimating = true
        }

        override fun onAnimationEnd(animator: Animator) {
            isAnimating = false
        }

        override fun onAnimationCancel(animator: Animator) {
            isAnimating = false
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    /**
     * Skips repeated identical (x, y) pairs before they reach the listener. Replacing the listener
     * resets the last pair to (0, 0), so a first (0, 0) to a new listener is dropped.
     */
    private class OffsetTracker : ProfileFragment.SheetController.OffsetListener {

        private var lastX = 0
        private var lastY = 0

        var listener: (x: Int, y: Int)-> Unit = { _, _ -> }
            set(value) {
                lastX = 0
                lastY = 0
                field = value
            }

        override fun onOffsetChanged(x: Int, y: Int) {

            // Example: (0, 40) twice in a row reaches the listener once.
            if (x == lastX && y == lastY) {
                return
            }

            listener(x, y)

            lastX = x
            lastY = y
        }
    }

    /**
     * Maps the MotionLayout constraint set it settled on to a sheet state: start_zoom is
     * COLLAPSED, end_zoom is EXPANDED, any other id is SETTLING.
     */
    private class AppBarTransitionListener(
        private val owner: AppBarCollapseController
    ): MotionLayout.TransitionListener {

        override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        }

        override fun onTransitionChange(
            motionLayout: MotionLayout?,
            startId: Int,
            endId: Int,
            progress: Float
        ) {

        }

        override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {

            val state = when(currentId) {
                ResourceIds.start_zoom -> ProfileFragment.SheetController.SheetState.COLLAPSED
                ResourceIds.end_zoom -> ProfileFragment.SheetController.SheetState.EXPANDED
                else -> ProfileFragment.SheetController.SheetState.SETTLING
            }

            owner.notifyStateListeners(state)
        }

        override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {

        }
    }

    private class ListScrollListener(
        private val owner: AppBarCollapseController
    ): RecyclerView.OnScrollListener() {

        /**
         * Sends absolute scroll offsets, not the dx/dy deltas, through dispatchScroll and so
         * through OffsetTracker's duplicate filter.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            val x = recyclerView.computeHorizontalScrollOffset()
            val y = recyclerView.computeVerticalScrollOffset()

            owner.dispatchScroll(x, y, "recyclerview")

            super.onScrolled(recyclerView, dx, dy)
        }
    }

    private class AppBarDisposable(
        private val owner: AppBarCollapseController,
        private val listener: OnOffsetChangedListener
    ): Disposable2 {
        /**
         * Returned from the disposeWhenCreated block; disposing removes the shadow offset listener
         * from the app bar.
         */
        override fun onDispose() {
            owner.appBar.removeOnOffsetChangedListener(listener)
        }
    }

    private class ListDisposable(
        private val scrollTarget: RecyclerView,
        private val scrollListener: RecyclerView.OnScrollListener,
        private val owner: AppBarCollapseController,
        private val offsetListener: OnOffsetChangedListener
    ): Disposable2 {
        /**
         * Detaches both registrations made in bindListScroll: the list's scroll listener and the
         * status-bar offset listener.
         */
        override fun onDispose() {
            scrollTarget.removeOnScrollListener(scrollListener)
            owner.appBar.removeOnOffsetChangedListener(offsetListener)
        }
    }

    /**
     * One-shot layout listener: sets the drag callback once the app bar's behavior is in place
     * after layout. It throws ClassCastException unless the view is an AppBarLayout with an
     * AppBarLayout.Behavior.
     */
    private class DragCallbackOnLayout(
        private val enabled: Boolean
    ): View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            (view as AppBarLayout).removeOnLayoutChangeListener(this)

            (view.layoutParams as CoordinatorLayout.LayoutParams).let { layoutParams ->
                (layoutParams.behavior as AppBarLayout.Behavior).let { behavior ->
                    behavior.setDragCallback(DragCallback(enabled))
                }
            }
        }
    }

    /**
     * Lets the user drag the app bar only when `enabled` is true.
     */
    private class DragCallback(
        private val enabled: Boolean
    ): AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return enabled
        }
    }

    private class ExpandAction(
        private val owner: AppBarCollapseController
    ): (Float) -> Unit {
        /**
         * Expanding passes the fraction straight through: 0 is collapsed and 1 is expanded.
         */
        override fun invoke(fraction: Float) {
            owner.applyProgress(fraction)
        }
    }

    // Drives the progress callback while the layout transition runs
    private class TransitionEndHandler(
        private val owner: AppBarCollapseController,
        private val completionFlag: AtomicBoolean,
        private val onProgress: (Float) -> Unit
    ): TransitionListenerAdapter() {

        override fun onTransitionStart(transition: Transition) {
            // The animator's values are unused; only its animated fraction over 250 ms drives
            // onProgress, alongside the ChangeBounds transition.
            val animator = owner.createAnimator() as ValueAnimator
            animator.addUpdateListener(AnimatorFractionListener(onProgress))
            animator.start()
        }

        override fun onTransitionEnd(transition: Transition) {
            // The flag is per transition, so the end callback sends the final 1f at most once.
            if (completionFlag.compareAndSet(false, true)) {
                onProgress(1f)
            }
        }
    }

    private class TransitionSetConfigurator(
        private val listener: Transition.TransitionListener
    ): (TransitionSet) -> Unit {
        /**
         * ChangeBounds animates the app bar height change over the same 250 ms and interpolator as
         * the translation and fraction animator.
         */
        override fun invoke(set: TransitionSet) {
            set.addTransition(ChangeBounds())
                .setDuration(250)
                .setInterpolator(decelerateInterpolator)
                .addListener(listener)
        }
    }

    /************************ Private API ************************/

    private fun applyProgress(progress: Float) {
        // MotionLayout progress follows the sheet fraction; the start_zoom and end_zoom heights
        // are set in bindZoomLayout.
        motionLayout.progress = progress

        // Only exact 0 or 1 count as settled. Example: 0.6 is SETTLING.
        val state = if (progress == 0f) {
            ProfileFragment.SheetController.SheetState.COLLAPSED
        } else if (progress == 1f) {
            ProfileFragment.SheetController.SheetState.EXPANDED
        } else {
            ProfileFragment.SheetController.SheetState.SETTLING
        }

        notifyStateListeners(state)
    }

    private fun notifyStateListeners(state: ProfileFragment.SheetController.SheetState) {
        // addStateListener inserts at index 0, so the most recently added listener is called
        // first.
        callbacks.forEach { callback ->
            callback.onStateChanged(state)
        }
    }

    private fun createAnimator(): Animator {
        // 250 ms matches the transition and translation durations.
        val animator = ValueAnimator.ofInt(0, 1)
        animator.duration = 250

        if (debug) {
            Logger2.log("Fake Animator created!")
        }

        return animator
    }

    private fun createTransition(configure: (TransitionSet) -> Unit): Transition {
        return TransitionSet().also {
            configure(it)
        }
    }

    private fun animateTranslationY(
        scrollable: View,
        value: Float
    ): ViewPropertyAnimator {
        // withLayer renders the view into a hardware layer only while this animation runs.
        val animator = scrollable.animate()
            .setDuration(250)
            .setInterpolator(decelerateInterpolator)
            .translationY(value)
            .withLayer()

        animator.start()

        return animator
    }

    /**
     * Must run before the layout params change, so ChangeBounds records the starting bounds and
     * animates to the new ones.
     */
    private fun beginTransition(
        onProgress: (Float) -> Unit
    ) {
        val viewGroup = view as ViewGroup
        val completionFlag = AtomicBoolean(false)

        val listener = TransitionEndHandler(
            owner = this,
            completionFlag = completionFlag,
            onProgress = onProgress
        )

        val transition = createTransition(TransitionSetConfigurator(listener))
        TransitionManager.beginDelayedTransition(
            viewGroup,
            transition
        )
    }

    private fun dispatchScroll(
        x: Int,
        y: Int,
        source: String
    ) {
        // Goes through OffsetTracker, so an offset equal to the last one is dropped.
        offsetDispatcher.onOffsetChanged(x, y)

        if (debug) {
            Logger2.log("scrolling -> $source x=$x, y=$y")
        }
    }

    private fun applyHeightTransition(
        scrollable: View,
        layout: AppBarLayout,
        animate: Boolean,
        translationY: Float,
        height: Int,
        onProgress: (Float)-> Unit
    ) {
        // Raised before either path; the animated path clears it through animatorListener when the
        // translation ends or is cancelled.
        isAnimating = true

        if (animate) {
            // Started before the height change for the reason given in beginTransition.
            beginTransition(onProgress = onProgress)

            try {
                // Resets the content scroll before the move; any exception is ignored.
                scrollable.scrollTo(0, 0)
            } catch (ignored: Exception) {

            }

            // The listener ties isAnimating to this translation, not to the ChangeBounds
            // transition or the fraction animator.
            animateTranslationY(
                scrollable = scrollable,
                value = translationY
            ).setListener(animatorListener)

            // Update the height of the layout with the target height
            (layout.layoutParams as ViewGroup.LayoutParams).let { layoutParams ->
                layoutParams.height = height
                // Reassigning layoutParams requests layout, which the pending delayed transition
                // animates.
                layout.layoutParams = layoutParams
            }
        } else {

            // Immediately update scrollable's position
            scrollable.translationY = translationY

            // Update the height of the layout with the target height
            (layout.layoutParams as ViewGroup.LayoutParams).let { layoutParams ->
                layoutParams.height = height
                layout.layoutParams = layoutParams
            }

            // With no animation, the final fraction is reported at once, so listeners still get a
            // settled state.
            onProgress(1f)

            // Mark that the layout is no longer animating
            isAnimating = false
        }
    }

    /**
     * A height of -1 equals ViewGroup.LayoutParams.MATCH_PARENT; isExpanded treats any height
     * other than the collapsed one as expanded.
     */
    private fun animateExpand(
        scrollable: View,
        layout: AppBarLayout,
        animate: Boolean
    ) = applyHeightTransition(
        scrollable = scrollable,
        layout = layout,
        animate = animate,
        translationY = 0f,
        height = -1,
        onProgress = ExpandAction(this)
    )

    /**
     * Collapsing inverts the fraction. Example: fraction 0.4 sets progress 0.6 (SETTLING), and
     * fraction 1 sets 0 (COLLAPSED).
     */
    private fun animateToCollapsed(
        scrollable: View,
        layout: AppBarLayout,
        animate: Boolean
    ) = applyHeightTransition(
        scrollable = scrollable,
        layout = layout,
        animate = animate,
        translationY = tabCornerOffset.toFloat(),
        height = _collapsedHeight,
        onProgress = { fraction ->
            applyProgress(progress = 1f - fraction)
        }
    )

    /**
     * Forwards the animated fraction only when it differs from the previous frame's; the first
     * frame always passes because the last value starts as null.
     */
    private class AnimatorFractionListener(
        private val callback: (Float)-> Unit
    ): ValueAnimator.AnimatorUpdateListener {

        private var lastFraction: Float? = null

        override fun onAnimationUpdate(animator: ValueAnimator) {
            val fraction = animator.animatedFraction

            if (fraction != lastFraction) {
                callback(fraction)
            }

            lastFraction = fraction
        }
    }

    /*************************************** Binds ************************************/

    // region Binds

    private fun bindAppBarOffset() {

        // The block builds the listeners and returns the Disposable2 that disposeWhenCreated keeps
        // for this owner.
        disposeWhenCreated(lifecycleOwner) {

            // Shadow updates run only while collapsed and not animating. The fraction is the share
            // of the scroll range consumed: offset -150 with a range of 300 gives 0.5.
            val listener = OnOffsetChangedListener { layout, verticalOffset ->

                if (!isExpanded && !isAnimating) {

                    val fraction = ((-verticalOffset).toFloat() / layout.totalScrollRange)
                    barConfig.updateForFraction(fraction)
                }
            }

            appBar.addOnOffsetChangedListener(listener)

            motionLayout.apply {
                // The MotionLayout transition listener is installed here too, so completed zoom
                // transitions also notify state listeners.
                setTransitionListener(AppBarTransitionListener(owner = this@AppBarCollapseController))
            }

            AppBarDisposable(
                owner = this@AppBarCollapseController,
                listener = listener
            )
        }
    }

    private fun bindListScroll() {

        disposeWhenCreated(lifecycleOwner) {

            // Offset from the previous callback, captured by the listener so it can report a
            // delta.
            var lastOffset = 0

            val listener = OnOffsetChangedListener { layout, verticalOffset ->

                val fraction = ((-verticalOffset).toFloat() / layout.totalScrollRange)

                // A fully scrolled app bar gets light status bar styling; any partial scroll gets
                // dark styling.
                if (fraction >= 1f) {
                    layout.setLightStatusBar()
                } else {
                    layout.setDarkStatusBar()
                }

                // Calls the listener directly, so this delta skips the duplicate filter. Example:
                // from -100 to -130 it sends (0, 30).
                offsetDispatcher.listener(0, lastOffset - verticalOffset)

                lastOffset = verticalOffset
            }

            appBar.addOnOffsetChangedListener(listener)


            // The list must exist inside the details container, or the !! throws when the
            // lifecycle block runs.
            val recyclerview = scrollingView.findViewById<RecyclerView>(ResourceIds.list)!!
            val scrollListener = ListScrollListener(owner = this@AppBarCollapseController)

            recyclerview.addOnScrollListener(scrollListener)

            ListDisposable(
                scrollTarget = recyclerview,
                scrollListener = scrollListener,
                owner = this@AppBarCollapseController,
                offsetListener = listener
            )
        }
    }

    private fun bindZoomLayout() {

        // Both constraint heights need a measured view, so they are set now only if layout is
        // done, otherwise on the first layout change.
        if (view.isLaidOut && !view.isLayoutRequested) {
            val height = view.measuredHeight

            motionLayout.apply {
                getConstraintSet(ResourceIds.start_zoom).apply {
                    // In start_zoom the viewport_bottom height equals the collapsed app bar
                    // height.
                    constrainHeight(ResourceIds.viewport_bottom, _collapsedHeight)
                }

                getConstraintSet(ResourceIds.end_zoom).apply {
                    // In end_zoom viewport_bottom takes the root view's full measured height.
                    constrainHeight(ResourceIds.viewport_bottom, height)
                }
            }

        } else {

            view.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // One-shot: later layouts do not update the constraint heights.
                    v.removeOnLayoutChangeListener(this)

                    val height = v.measuredHeight

                    motionLayout.apply {
                        getConstraintSet(ResourceIds.start_zoom).apply {
                            constrainHeight(ResourceIds.viewport_bottom, _collapsedHeight)
                        }

                        getConstraintSet(ResourceIds.end_zoom).apply {
                            constrainHeight(ResourceIds.viewport_bottom, height)
                        }
                    }
                }
            })
        }
    }

    // endregion

    /************************ Public API ************************/

    override val isExpanded get() = appBar.layoutParams.height != _collapsedHeight

    override fun setOffsetListener(listener: ProfileFragment.SheetController.OffsetListener?) {

        // A null listener becomes a no-op lambda; the setter also resets the duplicate filter.
        offsetDispatcher.listener = { x, y -> listener?.onOffsetChanged(x, y) }
    }

    override fun addStateListener(callback: ProfileFragment.SheetController.StateListener) {

        // Inserted at the front; adding the same callback twice notifies it twice.
        callbacks.add(0, callback)
    }

    override fun onExpandChanged(expanded: Boolean) {
    }

    override fun setExpanded(expanded: Boolean, animate: Boolean): Boolean {

        // Returns false and changes nothing while an animation runs or while the app bar is
        // scrolled away from its top.
        if (!isAnimating && isAppBarAtTop) {

            // Dragging is allowed only in the collapsed state.
            setDragEnabled(!expanded)



            if (expanded) {
                // Animates only if the caller asked for it and isAccessibilityServiceEnabled
                // holds; otherwise the change is applied at once.
                animateExpand(
                    scrollable = scrollingView,
                    layout = appBar,
                    animate = animate && isAccessibilityServiceEnabled
                )
            } else {
                animateToCollapsed(
                    scrollable = scrollingView,
                    layout = appBar,
                    animate = animate && isAccessibilityServiceEnabled
                )
            }

            return true
        }

        return false
    }

    /**
     * Applies now if the app bar is laid out; otherwise DragCallbackOnLayout applies it after the
     * next layout.
     */
    fun setDragEnabled(enabled: Boolean) {

        if (appBar.isLaidOut && !appBar.isLayoutRequested) {
            (appBar.layoutParams as CoordinatorLayout.LayoutParams).let { layoutParams ->
                (layoutParams.behavior as AppBarLayout.Behavior).let { behavior ->
                    behavior.setDragCallback(DragCallback(enabled = enabled))
                }
            }

        } else {
            appBar.addOnLayoutChangeListener(DragCallbackOnLayout(enabled = enabled))
        }
    }

    override fun onDispose() {
        // Drops state listeners and swaps the offset listener for a no-op; appbar and list
        // listeners are left to their lifecycle disposables.
        callbacks.clear()
        setOffsetListener(null)
    }

}
