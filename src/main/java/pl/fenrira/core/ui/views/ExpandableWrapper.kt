/*
 * Wraps one content view in a horizontal row that ends with a lazily created check mark image, and
 * flips an expanded flag held in an ExpandableViewModel when a tap lands on the target chosen by
 * CheckBoxMode. Setters and XML attributes only write values into the view model's live data.
 * attachObserver, run from onAttachedToWindow, reads those values back to size, place, tint and
 * fill the check mark. The check mark is attached in the constructor, so each content child is
 * then inserted in front of it at index 0.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getColorStateListOrThrow
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import pl.fenrira.core.R.styleable as ReactionStyleIds
import pl.fenrira.core.extensions.isEventInside
import pl.fenrira.core.ui.interfaces.LifecycleObserverHost
import viewmodel.ExpandableViewModel

/**
 * Simple layout that wraps other view.
 * Contains check mark which might be used to make direct child expandable.
 * Tapping the target chosen by [CheckBoxMode] toggles the expanded state.
 */
open class ExpandableWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr), LifecycleObserverHost {

    /***Keeps max lines of a text child in sync with the expanded state***/
    private var maxLinesObserver: MaxLinesObserver? = null
    /***Owner the view model observers were last registered with***/
    private var observedLifecycleOwner: LifecycleOwner? = null
    private val gestureDetector: GestureDetectorCompat
    val viewModel: ExpandableViewModel
    /**
     * Created on first read and cached in checkMarkView, so every later read returns the same
     * view.
     */
    val ivMark: AppCompatImageView
        get() = checkMarkView ?: AppCompatImageView(context).apply {
            id = View.generateViewId()
            checkMarkView = this
        }
    private var checkMarkView: AppCompatImageView? = null

    var onExpandChangeListener: OnExpandChangeListener?
        get() = null
        set(value) {}

    init {
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                // The gesture is claimed only when the down event falls inside the target for the
                // current mode; with NONE the target is null and the result is false, so the tap
                // does not toggle and super.onTouchEvent decides instead.
                return resolveTargetView()?.run { isEventInside(e) } == true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                toggleExpanded()
                return true
            }
        })
        orientation = HORIZONTAL
        // The view model must exist before readAttributes writes into it; the check mark is
        // attached last, once the attribute values are stored.
        viewModel = createViewModel()
        readAttributes(attrs)
        // At this point the check mark is the only child, so a content child inflated afterwards
        // lands before it.
        ensureCheckMarkAttached()
    }

    private fun ensureSingleChild() {
        // The check mark counts as a child, so a first content child passes with childCount 1, and
        // a second one meets childCount 2 and throws.
        if (this.childCount >= 2) {
            throw IllegalStateException("This view can contain max 1 view")
        }
    }

    /**
     * Zero width with weight 1 makes the content child take all the horizontal room that the
     * wrap-content check mark leaves.
     */
    private fun createDefaultLayoutParams(): LayoutParams = LayoutParams(0, WRAP_CONTENT, 1f)

    private fun resolveTargetView(): View? =
        when (viewModel.checkMarkHolder.value) {
            CheckBoxMode.PARENT -> this
            // With no content child, index 0 holds the check mark, so CHILD then targets the check
            // mark.
            CheckBoxMode.CHILD -> getChildAt(0)
            CheckBoxMode.CHECK_MARK -> ivMark
            CheckBoxMode.NONE -> null
        }


    override fun addView(child: View?) {
        ensureSingleChild()
        // Every overload ignores the requested index and inserts at 0, which keeps the check mark
        // last in the row.
        super.addView(child, 0)
    }

    override fun addView(child: View?, index: Int) {
        ensureSingleChild()
        super.addView(child, 0)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        ensureSingleChild()
        super.addView(child, 0, params)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        ensureSingleChild()
        super.addView(child, 0, params)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        ensureSingleChild()
        super.addView(child, 0, LayoutParams(width, height))
    }

    /**
     * Layout attributes from XML are not read, so an inflated child always gets the default
     * weighted params.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = createDefaultLayoutParams()

    override fun generateDefaultLayoutParams(): LayoutParams = createDefaultLayoutParams()

    /**
     * Foreign params are replaced rather than converted, so their sizes and margins are dropped.
     */
    override fun generateLayoutParams(params: ViewGroup.LayoutParams?): LayoutParams = createDefaultLayoutParams()

    /**
     * onAttachedToWindow calls this only for an owner that differs from the last one, so
     * reattaching under the same owner does not add a second set of observers.
     */
    override fun attachObserver(lifecycleOwner: LifecycleOwner) {
        viewModel.expandedLive.observe(lifecycleOwner, { onExpandChangeListener })
        viewModel.sizeLive.observe(lifecycleOwner, {
            // Posting defers the layout params change to the check mark's message queue instead of
            // applying it inside the observer callback.
            ivMark.post { 
                applyCheckMarkSize(it)
            }
        })
        viewModel.gravityLive.observe(lifecycleOwner, {
            ivMark.post { 
                applyCheckMarkGravity(it)
            }
        })
        viewModel.visibleLive.observe(lifecycleOwner) { ivMark.imageTintList = it as ColorStateList? }
        viewModel.contentLive.observe(lifecycleOwner) { ivMark.setImageDrawable(it as Drawable?) }
    }

    /**
     * Called from init before readAttributes, so an override cannot rely on subclass fields being
     * initialised yet.
     */
    protected open fun createViewModel(): ExpandableViewModel = ExpandableViewModel()

    /**
     * With add false, the observer is removed only if it is bound to this same view. With add
     * true, an observer bound to another text view is replaced, and nothing changes if this view
     * is already bound. Non-TextView views are ignored, and so is the call when no view-tree
     * lifecycle owner is found.
     */
    fun setupSupportForTextChildIfNeeded(view: View?, maxLines: Int = 2, add: Boolean) {
        if (view !is TextView) return
        val localLifecycleOwner = findViewTreeLifecycleOwner() ?: return
        if (!add && this.maxLinesObserver != null) {
            val maxLinesObserver = this.maxLinesObserver!!
            if (maxLinesObserver.textView == view) {
                viewModel.expandedLive.removeObserver(maxLinesObserver)
                this.maxLinesObserver = null
                return
            }
        }
        if (add) {
            if (maxLinesObserver == null || maxLinesObserver!!.textView != view) {
                if (maxLinesObserver != null) {
                    viewModel.expandedLive.removeObserver(maxLinesObserver!!)
                }
                val maxLinesObserver = MaxLinesObserver(view, maxLines)
                this.maxLinesObserver = maxLinesObserver
                viewModel.expandedLive.observe(localLifecycleOwner, maxLinesObserver)
            }
        }
    }

    private fun ensureCheckMarkAttached() {
        val previousViews = (0 until this.childCount).map(this::getChildAt)
        // Views compare by identity, so this check keeps the same check mark from being attached
        // twice.
        val shouldAttach = previousViews.all { it != ivMark }
        if (shouldAttach) {
            attachViewToParent(ivMark, childCount, LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        }
    }

    private fun applyCheckMarkSize(size: Int?) {
        (ivMark.layoutParams as LayoutParams).run {
            ivMark.layoutParams = apply {
                // A null size falls back to WRAP_CONTENT, and the XML default of WRAP_CONTENT (-2)
                // passes through unchanged as wrap content.
                this.width = size ?: WRAP_CONTENT
                this.height = size ?: WRAP_CONTENT
            }
        }
    }

    private fun applyCheckMarkGravity(gravity: Int?) {
        (ivMark.layoutParams as LayoutParams).run {
            ivMark.layoutParams = apply {
                this.gravity = gravity!!
            }
        }
    }

    protected open fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val attributes = getContext().obtainStyledAttributes(attrs, ReactionStyleIds.ExpandableWrapper)
            try {
                setExpanded(attributes.getBoolean(ReactionStyleIds.ExpandableWrapper_expanded, false))
                setCheckMarkSize(attributes.getDimensionPixelSize(ReactionStyleIds.ExpandableWrapper_checkMarkSize, WRAP_CONTENT))
                setCheckMarkDrawable(attributes.getDrawable(ReactionStyleIds.ExpandableWrapper_checkMarkDrawable))
                // The tint is first read as a color state list and, failing that, as a single
                // color. If both throw, for instance when the attribute is absent, the tint stays
                // unset.
                runCatching {
                    setCheckMarkTint(attributes.getColorStateListOrThrow(ReactionStyleIds.ExpandableWrapper_checkMarkTint))
                }.onFailure {
                    runCatching {
                        setCheckMarkTint(attributes.getColorOrThrow(ReactionStyleIds.ExpandableWrapper_checkMarkTint))
                    }
                }
                // The default Int.MAX_VALUE matches no code, so a missing attribute yields
                // CHECK_MARK.
                setCheckBoxMode(CheckBoxMode.fromCodeOrDefault(attributes.getInteger(ReactionStyleIds.ExpandableWrapper_checkBoxMode, Int.MAX_VALUE)))
                setCheckMarkGravity(attributes.getInteger(ReactionStyleIds.ExpandableWrapper_checkMarkGravity, Gravity.NO_GRAVITY))
            } finally {
                attributes.recycle()
            }
        }
    }

    fun setCheckBoxMode(checkBoxMode: CheckBoxMode) {
        viewModel.checkMarkHolder.value = checkBoxMode
    }

    open fun setExpanded(expanded: Boolean) {
        viewModel.setExpandedLive(expanded)
    }

    fun setCheckMarkDrawable(@DrawableRes resId: Int) {
        setCheckMarkDrawable(ContextCompat.getDrawable(context, resId))
    }

    fun setCheckMarkDrawable(drawable: Drawable?) {
        viewModel.contentLive.value = drawable?.mutate()
    }

    fun setCheckMarkSize(@Px size: Int) {
        viewModel.sizeLive.value = size
    }

    fun setCheckMarkSizeByDimen(@DimenRes id: Int) {
        setCheckMarkSize(resources.getDimensionPixelSize(id))
    }

    fun setCheckMarkTint(@ColorInt color: Int) {
        setCheckMarkTint(ColorStateList.valueOf(color))
    }

    fun setCheckMarkTint(tintColor: ColorStateList?) {
        viewModel.visibleLive.value = tintColor
    }

    open fun toggleExpanded() {
        viewModel.toggleExpanded()
    }

    fun setCheckMarkGravity(gravity: Int) {
        viewModel.gravityLive.value = gravity
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are registered once per lifecycle owner, and only when a lifecycle owner exists.
        val owner = findViewTreeLifecycleOwner()
        if (owner != null && owner != observedLifecycleOwner) {
            observedLifecycleOwner = owner
            attachObserver(owner)
        }
        // attachViewToParent in init did not request layout, so a layout pass is requested here.
        requestLayout()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev)

    /**
     * Lines are unlimited while expanded and set to the configured count while collapsed;
     * setupSupportForTextChildIfNeeded uses 2 by default.
     */
    private class MaxLinesObserver(val textView: TextView, private val maxLines: Int) : Observer<Boolean> {
        override fun onChanged(expanded: Boolean) {
            if (expanded) {
                textView.maxLines = Int.MAX_VALUE
            } else {
                textView.maxLines = maxLines
            }
        }
    }

    enum class CheckBoxMode(val code: Int) {
        PARENT(0),
        CHILD(1),
        CHECK_MARK(2),
        NONE(-1);

        companion object {
            /**
             * For example, code 1 gives CHILD, and an unknown code such as 5 gives the default,
             * CHECK_MARK.
             */
            fun fromCodeOrDefault(code: Int, def: CheckBoxMode = CHECK_MARK): CheckBoxMode =
                values().firstOrNull { it.code == code } ?: def
        }
    }

    interface OnExpandChangeListener
}
