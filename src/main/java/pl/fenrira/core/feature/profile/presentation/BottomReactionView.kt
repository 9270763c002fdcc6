/*
 * Shows reactions as a horizontal RecyclerView inside a FrameLayout, not as child views: every
 * addView overload turns a ReactionView into a DefaultItem and sends it through setData. setData
 * picks an animation mode and a target width from the item count, then submits the list to a
 * ListAdapter. Once the diff is applied, it either sets the width directly or animates it from the
 * old width. The layout manager, decoration, touch listener, adapter and a recycled view pool
 * shared per activity are attached in onAttachedToWindow and removed in onDetachedFromWindow, so
 * the list only works while attached. Taps and long presses reach listeners after a short delay.
 */
package pl.fenrira.core.feature.profile.presentation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.get
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import drawables.SizedDrawable
import android.view.animation.AccelerateDecelerateInterpolator
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.SpacingItemDecoration2
import pl.fenrira.core.extensions.findDescendant
import pl.fenrira.core.extensions.getActivity
import pl.fenrira.core.extensions.getRootView2
import pl.fenrira.core.extensions.runWithThemedContext
import pl.fenrira.core.ui.interfaces.TextDrawable
import pl.fenrira.core.utils.interfaces.AnimationEndListener
import res.R

/**
 * Items come from setData and from addView calls. The expanded flag and the animation controller
 * are shared between the width animation and item binding.
 */
class BottomReactionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ProfileListView {
    /**
     * Number of item slots the initial width is sized for. Read from the ReactionBar styleable,
     * default 2.
     */
    private val collapseItemCount: Int
    /**
     * Upper bound on how many items the adapter shows, default 3. Also read from the styleable.
     */
    private val expandItemCount: Int
    /**
     * Square button size in pixels, default 72dp. Progress holders get 6dp more.
     */
    private val itemSize: Int
    /**
     * Spacing in pixels, default 12dp. It is passed to the item decoration and used in the width
     * formula.
     */
    private val spaceSize: Int
    /**
     * Clipping is off so the raised label, the offset badge and scaled buttons can draw outside
     * the item bounds. The item animator starts as null, so changes are not animated unless the
     * controller's Default mode installs one.
     */
    private val recyclerView = RecyclerView(context, null, 0).apply {
        id = ViewCompat.generateViewId()
        clipChildren = false
        clipToPadding = false
        itemAnimator = null
        overScrollMode = View.OVER_SCROLL_NEVER
    }
    private val itemDecoration: SpacingItemDecoration2
    private val layoutManager: LinearLayoutManager
    private val touchListener: ReactionTouchListener
    /**
     * Binds two holder kinds by item class, and passes the view's expanded flag to every bind.
     */
    private val adapter: ListAdapter<ReactionItem, ReactionViewHolder> = object : ListAdapter<ReactionItem, ReactionViewHolder>(DIFF_CALLBACK) {
        // The cap applies only to what is displayed. With the default cap of 3, a list of 5 items
        // shows the first 3, while getData still returns all 5.
        override fun getItemCount(): Int = super.getItemCount().coerceAtMost(expandItemCount)
        // DefaultItem maps to type 0 and ProgressItem to type 1. Any other item kind gets the base
        // adapter's type.
        override fun getItemViewType(position: Int) =
            when (getItem(position)) {
                is ReactionItem.DefaultItem -> 0
                is ReactionItem.ProgressItem -> 1
                else -> super.getItemViewType(position)
            }
        // An unknown view type throws Resources.NotFoundException.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder =
            when (viewType) {
                0 -> DefaultReactionViewHolder(parent.context, itemSize)
                // Progress holders are 6dp larger than default ones. At density 2 with a 72dp
                // item, that is 144 + 12 = 156 pixels.
                1 -> ProgressReactionViewHolder(parent.context, itemSize + (parent.resources.displayMetrics.density * 6).roundToInt())
                else -> throw Resources.NotFoundException()
            }
        override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
            // expanded is only changed by applyWidthAfterLayout and onDetachedFromWindow, so a
            // bind reflects the last setData that ran after layout.
            holder.bind(getItem(position), expanded)
        }
    }
    /**
     * Lazy, so the controller exists only after the first setData or getAnimationController call.
     * Both the mode switching and the width animator come from this one instance.
     */
    private val animationControllerLazy = lazy {
        AnimationController(recyclerView, itemSize, spaceSize)
    }
    /**
     * Set to the animate argument of the last setData that ran once the view was laid out. Reset
     * on detach so the next attach binds in the collapsed state.
     */
    private var expanded = false
    /**
     * The single listener installed through setOnClickListener. It is kept so it can be removed
     * from the touch listener when replaced.
     */
    private var reactionListener: ProfileListView.ProfileItemListener? = null
    /**
     * requireNotNull throws IllegalArgumentException when getActivity returns null. It is only
     * read in onAttachedToWindow, to look up and store the pool.
     */
    private val activity: Activity
        get() = requireNotNull(getActivity())
    init {
        clipChildren = false
        clipToPadding = false
        // The typed array is recycled in finally, even when reading an attribute throws.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ReactionBar, defStyleAttr, 0)
        try {
            collapseItemCount = array.getInt(R.styleable.ReactionBar_collapseItemCount, 2)
            expandItemCount = array.getInt(R.styleable.ReactionBar_expandItemCount, 3)
            itemSize = array.getDimensionPixelSize(R.styleable.ReactionBar_itemSize, (72 * resources.displayMetrics.density).roundToInt())
            spaceSize = array.getDimensionPixelSize(R.styleable.ReactionBar_spaceSize, (12 * resources.displayMetrics.density).roundToInt())
        } finally {
            array.recycle()
        }
        // Before any data arrives, the list is centered and sized for collapseItemCount items.
        val params = LayoutParams(calculateWidth(collapseItemCount), LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        // attachViewToParent bypasses the overridden addView overloads, which would otherwise try
        // to turn the RecyclerView into a reaction item.
        attachViewToParent(recyclerView, 0, params)
        // Only ReactionViewHolder instances resolve to an item. Any other holder yields null, and
        // the touch listener then ignores the gesture.
        touchListener = ReactionTouchListener(recyclerView) { (it as? ReactionViewHolder)?.getItem() }
        itemDecoration = SpacingItemDecoration2(spaceSize)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
    /**
     * Width is itemSize times count, plus two spacings for every item beyond the second. With
     * itemSize 144 and spaceSize 24, count 3 gives 432 + 48 = 480, count 2 gives 288, count 1
     * gives 144 and count 0 gives 0.
     */
    private fun calculateWidth(count: Int) =
        (itemSize * count) + (spaceSize * 2 * (count - 2).coerceAtLeast(0))
    /**
     * A lone ProgressItem gets 12dp extra: at density 2 that is 144 + 24 = 168. An empty list
     * yields calculateWidth(0), which is 0.
     */
    private fun calculateTotalWidth(list: List<ReactionItem>) =
        if (list.size == 1)
            calculateWidth(1) + if (list[0] is ReactionItem.ProgressItem) (resources.displayMetrics.density * 12).roundToInt() else 0
        else calculateWidth(list.size)

    /**
     * Only ReactionView children become items; anything else is dropped without being added. The
     * new item is always unselected. A negative or out-of-range index appends, so with 2 items
     * index 1 replaces the second and index 5 appends. The current list is copied before editing
     * because currentList must not be mutated.
     */
    private fun replaceOrAddReaction(view: View?, index: Int) {
        when (view) {
            is ReactionView -> ReactionItem.DefaultItem(view.reactionId, view.reactionLabel, false, view.reactionDrawable)
            else -> null
        }?.let {
            setData(ArrayList(getData()).apply {
                if (index <= -1 || size <= index)
                    add(it)
                else set(index, it)
            }, false)
        }
    }
    /**
     * Must run before submitList, because adapter.itemCount still holds the old (capped) count
     * here. No old items or no animation clears the mode. Growing picks Sequential; equal or
     * shrinking picks Default. For example, 2 to 3 items is Sequential and 3 to 2 is Default.
     */
    private fun updateAnimationMode(data: List<ReactionItem>, animate: Boolean) {
        val currentCount = adapter.itemCount
        val newCount = data.size
        if (currentCount == 0 || !animate)
            getAnimationController().setMode(null)
        else getAnimationController().setMode(
            if (currentCount >= newCount)
                ProfileListView.AnimationController.AnimationMode.Default
            else ProfileListView.AnimationController.AnimationMode.Sequential
        )
    }
    /**
     * Runs from the submitList commit callback, after the diff has been applied.
     */
    private fun applyWidthAfterLayout(animate: Boolean, fromWidth: Int, toWidth: Int, data: List<ReactionItem>) {
        // Before the first layout there is no width to animate from, so the final width is applied
        // directly and expanded is left unchanged.
        if (!ViewCompat.isLaidOut(this)) {
            recyclerView.updateLayoutParams<ViewGroup.MarginLayoutParams> { width = calculateTotalWidth(data) }
            return
        }
        expanded = animate
        // If the width would not change, or the list has at most collapseItemCount items (0 to 2
        // with the default), the list wraps its content and every item is rebound so it picks up
        // the new expanded flag.
        if (fromWidth == toWidth || data.size < collapseItemCount + 1) {
            recyclerView.updateLayoutParams<ViewGroup.MarginLayoutParams> { width = LayoutParams.WRAP_CONTENT }
            adapter.notifyItemRangeChanged(0, data.size, null)
            return
        }
        // The controller's animator may come from a provider. setIntValues replaces its values
        // with the pixel widths, so its own start and end values do not matter.
        val animator = animationControllerLazy.value.createAnimator()
        animator.setIntValues(fromWidth, toWidth)
        animator.addUpdateListener { anim ->
            recyclerView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Each frame writes the animated width into the layout params, which triggers a
                // relayout.
                width = (anim.animatedValue as Int)
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            // A cancelled ValueAnimator also reports end, so the listeners are removed in both
            // cases and the animator stops touching this list afterwards.
            override fun onAnimationEnd(animation: Animator) {
                animator.removeAllUpdateListeners()
                animator.removeAllListeners()
            }
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animator.start()
    }

    /**
     * fromWidth is the currently laid-out width, which is 0 before the first layout. toWidth comes
     * from the full list, not the capped count.
     */
    override fun setData(data: List<ReactionItem>, animate: Boolean) {
        val fromWidth = recyclerView.width
        val toWidth = calculateTotalWidth(data)
        // The mode is set before submitting so the diff's inserts and removals run under the
        // chosen mode.
        updateAnimationMode(data, animate)
        adapter.submitList(data) {
            applyWidthAfterLayout(animate, fromWidth, toWidth, data)
        }
    }

    /**
     * All addView overloads ignore layout params and sizes. They only convert the child into an
     * item, via replaceOrAddReaction.
     */
    override fun addView(child: View?) {
        replaceOrAddReaction(child, -1)
    }

    override fun addView(child: View?, index: Int) {
        replaceOrAddReaction(child, index)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        replaceOrAddReaction(child, index)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        replaceOrAddReaction(child, -1)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        replaceOrAddReaction(child, -1)
    }

    /**
     * Reading the controller creates it if it does not exist yet.
     */
    override fun getAnimationController(): ProfileListView.AnimationController = animationControllerLazy.value

    /**
     * Returns the adapter's whole current list, including items beyond the expandItemCount cap.
     */
    override fun getData(): List<ReactionItem> = adapter.currentList

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Setup happens on attach and is undone on detach, so data submitted while detached is
        // only laid out after reattaching.
        recyclerView.layoutManager = layoutManager
        layoutManager.apply {
            initialPrefetchItemCount = collapseItemCount + 1
            // With recycle-on-detach enabled, children go into the pool when the list is detached,
            // so other bars using the same pool can reuse them.
            setRecycleChildrenOnDetach(true)
        }
        (findPool(activity) ?: RecyclerView.RecycledViewPool().also {
            storePool(activity, it)
        }).let { pool ->
            recyclerView.setRecycledViewPool(pool)
        }
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.addOnItemTouchListener(touchListener)
        // The adapter is set last, so the first layout already has the layout manager, pool and
        // decoration in place.
        recyclerView.adapter = adapter
        // Overrides the touch listener's default 50ms, so clicks fire 199ms after the tap.
        touchListener.setTapDelay(199L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recyclerView.layoutManager = null
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.removeOnItemTouchListener(touchListener)
        recyclerView.adapter = null
        // The shared pool is dropped so this detached list no longer holds a reference to it.
        recyclerView.setRecycledViewPool(null)
        expanded = false
    }

    /**
     * Holds one listener at a time: a new call replaces the previous one, and null only removes
     * it.
     */
    override fun setOnClickListener(listener: ProfileListView.ProfileItemListener?) {
        reactionListener?.let { touchListener.removeListener(it) }
        reactionListener = listener
        listener?.let { touchListener.addListener(it) }
    }

    /**
     * getItem lets the touch listener map a touched holder back to its item. bind receives the
     * view's expanded flag as animate.
     */
    private abstract class ReactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun getItem(): ReactionItem
        abstract fun bind(item: ReactionItem, animate: Boolean)
    }

    /**
     * The item view is a FrameLayout holding the label, the button and the badge, in that order.
     * label and button are read back by index 0 and 1, so the add order must stay as is.
     */
    private class DefaultReactionViewHolder(context: Context, private val itemSize: Int) : ReactionViewHolder(FrameLayout(context)) {
        private val label: AppCompatTextView
        private val button: AppCompatImageView
        private val badge: AppCompatImageView
        private val icon: Drawable?
        private val defaultBackground = ContextCompat.getDrawable(itemView.context, R.drawable.btn_profile_white_bg)?.mutate()
        /**
         * Posted on the badge by updateBadge and cancelled there, so a deselect before the delay
         * ends keeps the badge hidden.
         */
        private val showBadgeRunnable = Runnable {
            badge.visibility = View.VISIBLE
        }
        /**
         * Null until the first bind. updateBadge treats that as "never bound" and shows the badge
         * with no delay, and getItem throws until then.
         */
        private var boundReaction: ReactionItem? = null
        init {
            // Mutated before tinting, so the stone tint applies only to this copy of the icon.
            icon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_undo_decision)?.mutate()?.apply {
                DrawableCompat.setTint(this, ContextCompat.getColor(itemView.context, R.color.stone))
            }
            val group = itemView as ViewGroup
            group.clipChildren = false
            group.clipToPadding = false
            group.addView(context.runWithThemedContext(R.style.ReactionLabel) { AppCompatTextView(this) })
            group.addView(context.runWithThemedContext(R.style.ButtonProfileWhiteStyle) { AppCompatImageView(this) })
            label = group[0] as AppCompatTextView
            button = group[1] as AppCompatImageView
            badge = AppCompatImageView(context)
            // The badge is a 28dp square pinned to the top-right corner. It is shifted 4dp right
            // and 4dp up, and its Z is one pixel above the button's 4dp elevation so it draws on
            // top.
            group.addView(badge, FrameLayout.LayoutParams((itemView.resources.displayMetrics.density * 28).roundToInt(), (itemView.resources.displayMetrics.density * 28).roundToInt()).apply {
                gravity = Gravity.TOP or Gravity.RIGHT
            })
            badge.apply {
                translationZ = itemView.resources.displayMetrics.density * 4 + 1
                translationX = itemView.resources.displayMetrics.density * 4
                translationY = -(itemView.resources.displayMetrics.density * 4)
                scaleType = ImageView.ScaleType.CENTER
                background = ContextCompat.getDrawable(itemView.context, R.drawable.white_round_bg)
                // Insets of 6dp left and right and 4dp top and bottom keep the icon away from the
                // round white background's edge.
                setImageDrawable(InsetDrawable(icon,
                    (itemView.resources.displayMetrics.density * 6).roundToInt(),
                    (itemView.resources.displayMetrics.density * 4).roundToInt(),
                    (itemView.resources.displayMetrics.density * 6).roundToInt(),
                    (itemView.resources.displayMetrics.density * 4).roundToInt()
                ))
            }
            label.run {
                updateLayoutParams<FrameLayout.LayoutParams> { gravity = Gravity.CENTER_HORIZONTAL }
                // The label starts invisible through alpha. animateLabel fades it in and moves it.
                alpha = 0.0f
            }
            button.apply {
                elevation = itemView.resources.displayMetrics.density * 4
                // With the state list animator removed, presses do not change the 4dp elevation.
                stateListAnimator = null
                scaleType = ImageView.ScaleType.FIT_CENTER
                minimumWidth = itemSize
                minimumHeight = itemSize
                layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
            }
        }
        /**
         * Whether the item has a label drives both the label animation and an animatable drawable:
         * with a label the drawable is started, without one it is stopped.
         */
        private fun animateLabel(item: ReactionItem.DefaultItem, animate: Boolean) {
            val hasLabel = item.label != null
            val animator = label.animate()
            (item.drawable as? Animatable)?.also {
                when (hasLabel) {
                    true -> it.start()
                    else -> it.stop()
                }
            }
            animator.interpolator = AccelerateInterpolator()
            when (!hasLabel) {
                // Without a label the text fades out over 200ms, then is hidden with GONE and
                // cleared once the fade ends.
                true -> animator.setDuration(200L)
                    .alpha(0.0f)
                    .setListener(object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            animation.removeAllListeners()
                            label.run {
                                visibility = View.GONE
                                text = null
                            }
                        }
                    })
                else -> {
                    // With a label, the position and alpha are reset first so each bind replays
                    // the entrance from the same start.
                    label.run {
                        alpha = 0.0f
                        translationY = 0.0f
                        visibility = View.VISIBLE
                        text = item.label
                    }
                    animator.duration = 250L
                    // The label rises by half the item size minus 4dp. With a 144 pixel item at
                    // density 2, that is 72 - 8 = 64 pixels upward.
                    animator.alpha(1.0f)
                        .translationY(-(itemSize / 2 - (4 * itemView.resources.displayMetrics.density)))
                        .setListener(object : AnimationEndListener() {
                            override fun onAnimationEnd(animation: Animator) {
                                animation.removeAllListeners()
                            }
                        })
                }
            }
            animator.start()
        }
        private fun updateBadge(item: ReactionItem.DefaultItem, animate: Boolean) {
            // The activated state always mirrors the selection, even when the badge visibility is
            // left untouched below.
            button.isActivated = item.isSelected
            // When the badge visibility already matches the selection, only a pending show is
            // cancelled on deselect, so rebinding does not restart its delay.
            val isVisible = badge.visibility == View.VISIBLE
            if (isVisible == item.isSelected) {
                if (!item.isSelected)
                    badge.removeCallbacks(showBadgeRunnable)
                return
            }
            // On a change the badge is hidden and any pending show is cancelled first. A selected
            // item then shows it after 666ms when animating, otherwise on the next message loop
            // pass.
            badge.visibility = View.GONE
            badge.removeCallbacks(showBadgeRunnable)
            if (item.isSelected)
                badge.postDelayed(showBadgeRunnable, if (animate) 666L else 0L)
        }
        override fun bind(item: ReactionItem, animate: Boolean) {
            val reaction = item as ReactionItem.DefaultItem
            // The badge delay applies only when the view is expanded and this holder was bound
            // before. The label always takes its animated path.
            updateBadge(reaction, animate && boundReaction != null)
            animateLabel(reaction, true)
            val drawable = item.drawable
            val selectedDrawable = item.background
            // The drawable is swapped only when it is a different instance, so rebinding the same
            // item does not restart it.
            if (button.drawable != drawable) {
                drawable.callback = button
                // Animated drawables are stretched to the fixed item width with FIT_CENTER. Static
                // ones wrap their content and are centered unscaled.
                val isAnimated = drawable.current is Animatable
                button.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = if (isAnimated) itemSize else ViewGroup.LayoutParams.WRAP_CONTENT
                }
                button.scaleType =  if (isAnimated) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER
                button.setImageDrawable(item.drawable)
            }
            // For items without adjustDrawableBounds, the item's background replaces the default
            // one, and bounds are adjusted only when the item brings its own background.
            if (!reaction.adjustDrawableBounds && button.background != selectedDrawable) {
                button.adjustViewBounds = selectedDrawable != null
                button.background = when {
                    selectedDrawable != null -> selectedDrawable
                    else -> defaultBackground
                }
            } else if (reaction.adjustDrawableBounds && reaction.isSelected) {
                when {
                    selectedDrawable == null -> {
                        button.background = null
                        button.adjustViewBounds = true
                        button.scaleX = 1.33f
                    }
                    else -> {
                        button.background = selectedDrawable
                        button.adjustViewBounds = false
                        button.scaleX = 1.0f
                    }
                }
                // scaleY copies scaleX so the scaling stays uniform.
                button.scaleY = button.scaleX
            }
            // Assigned last, because updateBadge above needs the previous value.
            boundReaction = item
        }
        override fun getItem(): ReactionItem = requireNotNull(boundReaction)
    }

    /**
     * The item view is a themed AppCompatImageView itself. itemSize here already includes the 6dp
     * added by the adapter.
     */
    private class ProgressReactionViewHolder(context: Context, private val itemSize: Int) : ReactionViewHolder(context.runWithThemedContext(R.style.ButtonProfileWhiteStyle) { AppCompatImageView(this) }){
        init {
            getItemView().scaleType = ImageView.ScaleType.CENTER
            // On the first pre-draw, the size is forced to a square of itemSize, replacing the
            // size the parent assigned.
            getItemView().doOnPreDraw {
                it.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = itemSize
                    height = itemSize
                }
            }
        }
        private var currentItem: ReactionItem? = null
        // Non-null while the progress background is installed. The completed branch uses that to
        // decide whether to play the check-mark sequence or just show the final drawable.
        private var progressBackground: Drawable? = null
        private fun getItemView() = itemView as AppCompatImageView
        // There are three cases. An in-progress item with a positive total shows a counter and
        // animates the background level. A completed item shows the check mark and then its
        // drawable. Anything else just shows the item drawable. With a total of 0 the first case
        // is skipped, so no division by zero happens.
        private fun bindProgress(view: ImageView, item: ReactionItem.ProgressItem, animationDuration: Long) {
            val inProgress = item.inProgress
            when {
                inProgress && item.total > 0 -> {
                    val progress = TextDrawable("${item.currentProgress}/${item.total}",
                        ContextCompat.getColor(view.context, R.color.dark_stone),
                        view.resources.getDimensionPixelSize(R.dimen.TextNormal).toFloat(),
                        ResourcesCompat.getFont(view.context, R.font.poppins_regular)
                    )
                    view.setImageDrawable(progress)
                    // A new mutated progress background is installed only when none is tracked or
                    // the view shows another one, so repeated binds keep animating the same
                    // drawable.
                    if (progressBackground == null || view.background != progressBackground) {
                        progressBackground = ContextCompat.getDrawable(view.context, R.drawable.btn_progress_white_bg)?.mutate()
                        view.background = progressBackground
                    }
                    // Levels run 0 to 10000, animated from the current level. For example, 3 of 4
                    // gives 7500, while 6 of 4 gives 15000 and is clamped to 10000.
                    val animator = ValueAnimator.ofInt(view.background.level, ((item.currentProgress / item.total.toFloat()) * 10000).roundToInt().coerceIn(0, 10000))
                    animator.addUpdateListener { anim -> applyProgressLevel(view, anim) }
                    animator.duration = animationDuration
                    animator.start()
                }

                // A completed item always gets the plain white background. The check-mark sequence
                // plays only when the progress background was showing, and clearing
                // progressBackground keeps it from replaying on a later bind.
                item.isCompleted -> {
                    view.background = ContextCompat.getDrawable(view.context, R.drawable.btn_profile_white_bg)
                    if (progressBackground != null) {
                        progressBackground = null
                        // The check mark's ScaleDrawable level goes from 1500 to 10000 to 7500.
                        // With a 0.5 scale factor it grows and then settles at 87.5% of its 36dp
                        // size.
                        val checkMarkAnimator = ValueAnimator.ofFloat(0.15f, 1.0f, 0.75f)
                        checkMarkAnimator.interpolator = AccelerateDecelerateInterpolator()
                        checkMarkAnimator.duration = animationDuration
                        val size = (view.resources.displayMetrics.density * 36).roundToInt()
                        val scaleDrawable = ScaleDrawable(SizedDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_success_48), size, size), Gravity.CENTER, 0.5f, 0.5f)
                        checkMarkAnimator.addListener(SetDrawableListener(view, scaleDrawable))
                        checkMarkAnimator.addUpdateListener(DrawableLevelUpdateListener(scaleDrawable))
                        checkMarkAnimator.addListener(SuccessAnimatorCleanup())
                        val fadeInAnimator = ValueAnimator.ofInt(0, 255)
                        fadeInAnimator.interpolator = AccelerateDecelerateInterpolator()
                        fadeInAnimator.duration = animationDuration
                        // The item drawable fades in 1000ms after the check mark animation ends,
                        // going from alpha 0 to 255.
                        fadeInAnimator.startDelay = 1000L
                        val drawable = item.drawable.mutate()
                        fadeInAnimator.addListener(FadeInDrawableListener(drawable, view))
                        fadeInAnimator.addUpdateListener(DrawableAlphaUpdateListener(drawable))
                        fadeInAnimator.addListener(ProgressAnimatorCleanup())
                        AnimatorSet().apply {
                            // Playing the two animators in sequence puts the check mark first,
                            // then the item drawable in its place.
                            playSequentially(checkMarkAnimator, fadeInAnimator)
                            start()
                        }
                    } else view.setImageDrawable(item.drawable)
                }

                else -> view.setImageDrawable(item.drawable)
            }
        }
        // Sets the level on whatever background the view has at that frame.
        private fun applyProgressLevel(view: ImageView, anim: ValueAnimator) {
            val level = anim.animatedValue as Int
            view.background.setLevel(level)
        }
        override fun bind(item: ReactionItem, animate: Boolean) {
            currentItem = item
            // Uses a fixed 333ms duration for every progress animation.
            bindProgress(getItemView(), item as ReactionItem.ProgressItem, 333L)
        }
        override fun getItem() = requireNotNull(currentItem)

        private class SetDrawableListener(private val view: ImageView, private val drawable: ScaleDrawable) : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            // The check mark replaces the counter text only once its scale animation starts.
            override fun onAnimationStart(animation: Animator) {
                view.setImageDrawable(drawable)
            }
        }
        private class DrawableLevelUpdateListener(private val drawable: ScaleDrawable) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                // Converts the animated 0 to 1 scale fraction into a drawable level from 0 to
                // 10000.
                drawable.level = ((valueAnimator.animatedValue as Float) * 10000).roundToInt()
            }
        }
        private class SuccessAnimatorCleanup : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            /**
             * Removes both kinds of listener at the end so the finished animator keeps no view or
             * drawable references.
             */
            override fun onAnimationEnd(animation: Animator) {
                (animation as ValueAnimator).removeAllUpdateListeners()
                animation.removeAllListeners()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        }
        private class FadeInDrawableListener(private val drawable: Drawable, private val imageView: ImageView) : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {}
            /**
             * The drawable is shown at alpha 0 when the fade starts, then
             * DrawableAlphaUpdateListener raises it step by step.
             */
            override fun onAnimationStart(animation: Animator) {
                drawable.alpha = 0
                imageView.setImageDrawable(drawable)
            }
            override fun onAnimationCancel(animation: Animator) {}
        }
        private class DrawableAlphaUpdateListener(private val drawable: Drawable) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                drawable.alpha = valueAnimator.animatedValue as Int
            }
        }
        private class ProgressAnimatorCleanup : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                (animation as ValueAnimator).removeAllUpdateListeners()
                animation.removeAllListeners()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        }
    }

    /**
     * Keeps at most one mode's hook installed on the list. It also supplies the animator used for
     * the width change.
     */
    private class AnimationController(private val recyclerView: RecyclerView, private val itemWidth: Int, private val itemSpacing: Int) : ProfileListView.AnimationController {
        /**
         * Plays an entrance for each child attached while in Sequential mode. The ImageView found
         * inside the child starts hidden, rotated and shifted left, then animates back in.
         */
        private class ChildAttachAnimator(private val recyclerView: RecyclerView, private val itemWidth: Int, private val itemSpacing: Int) : RecyclerView.OnChildAttachStateChangeListener {
            private class AttachAnimatorListener(
                private val imageView: ImageView, private val holder: RecyclerView.ViewHolder, private val translationZ: Float)
                : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                /**
                 * Restores the Z value saved before the entrance and restarts an animatable
                 * drawable that was stopped when the entrance began.
                 */
                override fun onAnimationEnd(animation: Animator) {
                    animation.removeListener(this)
                    holder.itemView.translationZ = translationZ
                    (imageView.drawable as? Animatable)?.start()
                }

                /**
                 * A cancelled entrance is finished the same way, so the Z value is always
                 * restored.
                 */
                override fun onAnimationCancel(animation: Animator) {
                    onAnimationEnd(animation)
                }
                override fun onAnimationStart(animation: Animator) {
                    (imageView.drawable as? Animatable)?.stop()
                }
            }
            override fun onChildViewDetachedFromWindow(view: View) {}
            override fun onChildViewAttachedToWindow(view: View) {
                val holder = recyclerView.findContainingViewHolder(view) ?: return
                val position = holder.layoutPosition
                // Children with no layout position yet get no entrance.
                if (position < 0)
                    return
                val imageView = view.findDescendant(ImageView::class) as? ImageView ?: return
                imageView.alpha = 0f
                // For position 0, rotation is 0, the shift is one item plus one spacing, and there
                // is no delay. With item 144 and spacing 24, position 3 is rotated -270, shifted
                // -336 pixels and delayed 225ms; position 2 is delayed (1 * 225) / 2 = 112ms.
                imageView.rotation = (-position) * 90f
                imageView.translationX = (-(position - 1).coerceAtLeast(1) * itemWidth.plus(itemSpacing)) * 1.0f
                val translationZ = holder.itemView.translationZ
                // During the entrance, later positions sit lower in Z, so earlier items draw over
                // the ones sliding in beneath them.
                holder.itemView.translationZ = (-position).toFloat() * 1.0f
                imageView.animate()
                    .setStartDelay((position - 1).coerceAtLeast(0) * 225L / 2)
                    .alpha(1f)
                    .rotation(0f)
                    .translationX(0f)
                    .setDuration(225L)
                    .setListener(AttachAnimatorListener(
                        imageView, holder, translationZ
                    ))
                    .start()
            }
        }
        private var currentMode: ProfileListView.AnimationController.AnimationMode? = null
        private var pendingCleanup = Runnable { }
        private var animatorProvider: (() -> ValueAnimator?)? = null
        /**
         * Setting the same mode again does nothing, so listeners are never added twice. Otherwise
         * the previous mode's cleanup runs before the new hook is installed.
         */
        override fun setMode(mode: ProfileListView.AnimationController.AnimationMode?) {
            if (currentMode == mode)
                return
            pendingCleanup.run()
            when (mode) {
                ProfileListView.AnimationController.AnimationMode.Sequential -> {
                    val listener = ChildAttachAnimator(recyclerView, itemWidth, itemSpacing)
                    recyclerView.addOnChildAttachStateChangeListener(listener)
                    // The cleanup captures this exact listener so the next mode change can remove
                    // it.
                    pendingCleanup = Runnable { recyclerView.removeOnChildAttachStateChangeListener(listener) }
                }
                ProfileListView.AnimationController.AnimationMode.Default -> {
                    // Default mode installs a DefaultItemAnimator, and its cleanup puts back the
                    // list's null animator.
                    pendingCleanup = Runnable { recyclerView.itemAnimator = null }
                    recyclerView.itemAnimator = DefaultItemAnimator()
                }
                else -> {}
            }
            currentMode = mode
        }
        /**
         * The provider may be null, or return null, and createAnimator then uses its default.
         */
        override fun setAnimatorProvider(provider: (() -> ValueAnimator?)?) {
            animatorProvider = provider
        }
        /**
         * The default animates 0 to 1 over 500ms. Callers replace the values and keep the
         * duration.
         */
        fun createAnimator(): ValueAnimator =
            animatorProvider?.invoke() ?: ValueAnimator.ofInt(0, 1).setDuration(500L)
    }
    /**
     * Gestures come from a GestureDetector fed from the interception hook. The touched item is
     * resolved through the holder, and the action is posted after a delay. It also acts as a
     * ProfileItemListener that forwards to every registered listener.
     */
    private class ReactionTouchListener(private val recyclerView: RecyclerView, private val viewHolderResolver: (RecyclerView.ViewHolder) -> ReactionItem?) : GestureDetector.SimpleOnGestureListener(), ProfileListView.ProfileItemListener, RecyclerView.OnItemTouchListener {
        /**
         * Created on first use with this object as the gesture listener, so onSingleTapUp and
         * onLongPress below receive the detector's callbacks.
         */
        private val gestureDetector: GestureDetectorCompat by lazy {
            GestureDetectorCompat(recyclerView.context, this)
        }
        /**
         * Holds at most one pending action per item id, shared by clicks and long presses. A new
         * gesture on the same item cancels the one still waiting, even when the kinds differ.
         */
        private val pendingRemovals = HashMap<String, Runnable>()
        private val listeners = mutableListOf<ProfileListView.ProfileItemListener>()
        /**
         * Default click delay is 50ms; the view sets 199ms on attach. The long press delay stays
         * at 100ms.
         */
        private var tapDelayMs = 50L
        private var longPressDelayMs = 100L
        private class ResetPressedRunnable(private val view: View) : Runnable {
            override fun run() {
                view.isPressed = false
            }
        }
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Whatever the detector returns is the interception result. A tap on an item returns
            // true from onSingleTapUp.
            return gestureDetector.onTouchEvent(e)
        }
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        override fun onLongClick(reaction: ReactionItem): Boolean {
            // Dispatch runs over a copy, so listeners can be added or removed while it runs. The
            // first listener that returns true stops the rest, and true is returned.
            val listenersCopy = listeners.toList()
            listenersCopy.forEach {
                if (it.onLongClick(reaction))
                    return true
            }
            return false
        }
        override fun onClick(reaction: ReactionItem) {
            // Every listener gets the click regardless of what the others do.
            val listenersCopy = listeners.toList()
            listenersCopy.forEach {
                it.onClick(reaction)
            }
        }

        fun addListener(listener: ProfileListView.ProfileItemListener) {
            listeners += listener
        }
        fun removeListener(victim: ProfileListView.ProfileItemListener) {
            listeners -= victim
        }
        fun setTapDelay(delayMs: Long) {
            tapDelayMs = delayMs
        }
        override fun onLongPress(e: MotionEvent) {
            // Presses outside any child or holder, or on holders with no item, are ignored.
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            val holder = recyclerView.findContainingViewHolder(child) ?: return
            val item = viewHolderResolver(holder) ?: return
            pendingRemovals.remove(item.id)?.let { recyclerView.removeCallbacks(it) }
            val longClickAction = Runnable {
                pendingRemovals.remove(item.id)
                onLongClick(item)
            }
            // Remember the pending action so a repeated gesture on the same item can cancel it
            pendingRemovals[item.id] = longClickAction
            recyclerView.postDelayed(longClickAction, longPressDelayMs)
        }
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val holder = recyclerView.findContainingViewHolder(child) ?: return false
            // A holder with no item defers to the base class, which reports the tap as unhandled.
            val item = viewHolderResolver(holder) ?: return super.onSingleTapUp(e)
            // The child shows as pressed right away. It is cleared 500ms after the click fires,
            // which is 699ms after the tap when the delay is 199ms.
            child.isPressed = true
            pendingRemovals.remove(item.id)?.let { recyclerView.removeCallbacks(it) }
            val clickAction = Runnable {
                pendingRemovals.remove(item.id)
                onClick(item)
                recyclerView.postDelayed( ResetPressedRunnable(child), tapDelayMs + 500)
            }
            // Remember the pending action so a repeated tap on the same item can cancel it
            pendingRemovals[item.id] = clickAction
            recyclerView.postDelayed(clickAction, tapDelayMs)
            // Returns true once a click is scheduled.
            return true
        }
    }
    companion object {
        // The pool is kept as a tag on the activity's root view so reaction bars of one screen share it
        private fun findPool(activity: Activity): RecyclerView.RecycledViewPool? {
            val pool = activity.getRootView2().getTag(R.id.reaction_set)
            if (pool is WeakReference<*>) {
                val referent = pool.get()
                if (referent is RecyclerView.RecycledViewPool)
                    return referent
            }
            return if (pool is RecyclerView.RecycledViewPool) pool
            else null
        }
        /**
         * null clears the tag. Any other pool is stored through a WeakReference, so the root
         * view's tag alone does not keep it alive.
         */
        private fun storePool(activity: Activity, pool: RecyclerView.RecycledViewPool?) {
            if (pool == null) {
                activity.getRootView2().setTag(R.id.reaction_set, null)
                return
            }
            activity.getRootView2().setTag(R.id.reaction_set, WeakReference(pool))
        }
        /**
         * Items match by id and compare by equals. A changed selection on the same id becomes a
         * change, not a removal plus an insertion.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ReactionItem>() {
            override fun areItemsTheSame(oldItem: ReactionItem, newItem: ReactionItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ReactionItem, newItem: ReactionItem) = oldItem == newItem
        }
    }
}
