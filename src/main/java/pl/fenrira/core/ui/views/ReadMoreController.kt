/*
 * Keeps a TextView cut to collapsedMaxLines with a clickable suffix at the end, and expands it by
 * animating its layout height. A layout-change listener added on attach decides after each layout
 * whether to apply the suffix or restore the full text. Tapping the suffix calls toggleExpanded,
 * which measures the current and target heights and starts one ValueAnimator; its start and end
 * listeners swap maxLines and the text. fullText holds the untruncated text while the view shows a
 * shortened copy. The collapsed state is read from maxLines, not kept in a separate flag.
 */
package pl.fenrira.core.ui.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

/*
    Collapses a TextView to a fixed number of lines ending with a clickable ellipsis;
    clicking it expands the view with a height animation
*/

class ReadMoreController(
    view: TextView,
    private val collapsedMaxLines: Int,
    ellipsisText: CharSequence
) : TextViewAttachListener<TextView>(view) {
    /**
     * Int.MAX_VALUE works as unlimited lines, and isCollapsed treats any smaller maxLines as
     * collapsed.
     */
    private val expandedMaxLines = Int.MAX_VALUE

    /**
     * The suffix only expands; a click while the view is already expanded does nothing.
     */
    private val ellipsisSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (isCollapsed()) {
                toggleExpanded(true, true)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    private val layoutChangeListener =
        View.OnLayoutChangeListener { changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChange(view, changedView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    private val animationDuration = 250L
    private var truncated = false
    /**
     * The placeholder values are replaced by setIntValues before each start.
     */
    private val animator = ValueAnimator.ofInt(-1, 1)
    private var fullText = view.text
    private val ellipsisSuffix = SpannedString(
        SpannableStringBuilder().apply {
            append(" ")
            append(ellipsisText)
        }
    )

    /**
     * Set when a collapse animation starts, so the end listener re-applies the suffix and line
     * limit only once the height has shrunk.
     */
    private var pendingCollapse = false


    init {
        view.maxLines = collapsedMaxLines
        setUpAnimator()
    }

    private fun setHeight(height: Int) {
        val lp = view.layoutParams
        lp.height = height
        // Assigning the params back is what makes the view lay out again at the new height.
        view.layoutParams = lp
    }


    private fun resetHeight() {
        val lp = view.layoutParams
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = lp
    }

    private fun onLayoutChange(
        textView: TextView, view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
        oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Text that fits in the collapsed lines needs no suffix. Truncation is skipped during an
        // animation so it does not fight the changing height.
        if (textView.lineCount <= collapsedMaxLines) {
            showFullText()
        } else if (!animator.isRunning && isCollapsed()) {
            applyEllipsis()
        }
    }

    /**
     * When collapsed, the target is the full text's height plus padding. When expanded, it is the
     * bottom of the last collapsed line, e.g. with 3 lines whose bottoms are 20, 40 and 60, it is
     * 60 plus bottomPadding plus padding.
     */
    private fun measureTargetHeight(): Int {
        val layout = buildLayout(fullText)
        return if (isCollapsed()) {
            layout.height + getVerticalPadding()
        } else {
            val bottom = layout.getLineBottom(collapsedMaxLines - 1) + layout.bottomPadding
            val padding = getVerticalPadding()
            bottom + padding
        }
    }

    private fun showFullText() {
        // Without a prior truncation, the view's text is left untouched.
        if (!truncated) return
        view.text = fullText
    }

    private fun getViewHeight() = view.height

    private fun buildLayout(sequence: CharSequence): StaticLayout {
        // Measures with the view's current paint and width, so the view must already have a
        // layout.
        return StaticLayout
            .Builder
            .obtain(sequence, 0, sequence.length, view.layout.paint, view.layout.width)
            .build()
    }

    private fun getVerticalPadding(): Int = with(view) { compoundPaddingTop + compoundPaddingBottom }

    private fun setUpAnimator() {
        animator.apply {
            duration = animationDuration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator -> setHeight(animator.animatedValue as Int) }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            // When expanding, unlimited lines and the full text are set before the height grows.
            // When collapsing, the full text stays visible until the end listener runs.
            override fun onAnimationStart(animation: Animator) {
                if (isCollapsed()) {
                    pendingCollapse = false
                    view.maxLines = expandedMaxLines
                    showFullText()
                } else {
                    pendingCollapse = true
                }
            }
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!isCollapsed() && pendingCollapse) {
                    applyEllipsis()
                    view.maxLines = collapsedMaxLines
                    pendingCollapse = false
                }
                // After either direction, WRAP_CONTENT lets the view size itself from its text
                // again.
                resetHeight()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    private fun isCollapsed(): Boolean {
        return view.maxLines < expandedMaxLines
    }

    private fun applyEllipsis() {
        val current = getCurrentText()

        // If the shown text already carries ellipsisSpan, it is already truncated, and cutting it
        // again would shorten it further.
        if (current is Spannable) {
            val spans = current.getSpans(0, current.length, ClickableSpan::class.java)
            val exists = fun(): Boolean {
                for (span in spans) {
                    if (span == ellipsisSpan) {
                        return true
                    }
                }
                return false
            }
            if (exists()) return
        }

        val visLayout = buildLayout(current)
        // If the last collapsed line ends at 100 and the suffix is 10 characters, end is 90 and
        // start is 80. The text keeps 80 characters plus the suffix, a length of 90, and the span
        // covers 80..90.
        val end = visLayout.getLineEnd(collapsedMaxLines - 1) - ellipsisSuffix.length
        val result = SpannableStringBuilder().apply {
            val start = end - ellipsisSuffix.length
            append(current)
            replace(start, length, ellipsisSuffix)
            setSpan(ellipsisSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // current is still the untruncated text here, so it becomes the copy restored on expand.
        fullText = current
        // A movement method is needed for taps to reach the span.
        view.movementMethod = getLinkMovementMethod()
        view.text = SpannedString(result)
        truncated = true

    }

    override fun onAttached(view: TextView) {
        view.addOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * On dispose the listener is removed and the full text is put back.
     */
    override fun onDispose() {
        view.removeOnLayoutChangeListener(layoutChangeListener)
        showFullText()
    }

    override fun onDetached(view: TextView) {
        view.removeOnLayoutChangeListener(layoutChangeListener)
    }

    fun getCurrentText(): CharSequence {
        return view.text
    }

    fun toggleExpanded(expanded: Boolean, animate: Boolean) {
        // A request for the state the view is already in is ignored.
        if (expanded == !isCollapsed()) return
        val currentHeight = getViewHeight()
        val targetHeight = measureTargetHeight()
        if (!animate) {
            // Without animation the animator still runs briefly, so the same listeners swap lines
            // and text.
            animator.duration = 1L
        } else {
            animator.duration = animationDuration
        }
        animator.setIntValues(
            currentHeight,
            targetHeight
        )
        animator.start()
    }
}
