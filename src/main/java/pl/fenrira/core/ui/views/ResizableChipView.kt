/*
 * Shows a title text with a badge image and, when the text runs past a line limit, cuts it at a
 * list separator and adds a colored label counting the hidden items. The text, the line limit and
 * the label pattern are state flows in the nested view model, combined into one ResizableChip
 * LiveData. attachObserver renders each value and schedules an EllipsizeRunnable for the next
 * pre-draw, when the TextView's layout and line count exist. Only one pending listener is kept,
 * and it is dropped when new text arrives or the view detaches. The label's click handler puts the
 * full text back.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import pl.fenrira.core.R
import pl.fenrira.core.extensions.clickable
import pl.fenrira.core.extensions.combineThreeFlows
import pl.fenrira.core.extensions.inflateView
import pl.fenrira.core.extensions.medium
import pl.fenrira.core.utils.ErrorReporter

class ResizableChipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MvvmFrameLayout<ResizableChipView.ResizableChipViewModel>(context, attrs, defStyleAttr) {
    /**
     * Holds the pending one-shot listener so that newer text or detaching can cancel a truncation
     * scheduled for stale text.
     */
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    override val viewModel = ResizableChipViewModel()

    val badge: ImageView
        get() = findView<ImageView>(R.id.iv_badge)

    val text: TextView
        get() = findView<TextView>(R.id.tv_title)

    /**
     * Runs after layout, so lineCount and layout are valid; it replaces the view's text only when
     * the text overflows and at least one item ends up hidden.
     */
    class EllipsizeRunnable(
        private val view: View, private val maxLines: Int, private val sequence: CharSequence,
        private val ellipsisFormatter: (Int) -> CharSequence, private val ellipsis: String,
        private val chipView: ResizableChipView
    ) : Runnable {
        override fun run() {
            val textView = view as TextView
            if (textView.lineCount <= maxLines) return

            var truncated: CharSequence = sequence
            try {
                // Character offset just past the last line allowed to show.
                val indexOfLastChar = textView.layout.getLineEnd(maxLines - 1)
                // Reserves as many characters as the label takes when formatted with 100, so there
                // is room for the label after the kept text.
                val ellipsisString = ellipsisFormatter(100).length
                val left = indexOfLastChar - ellipsisString
                if (left > sequence.length) return
                truncated = sequence.subSequence(0, left)
                // Moves the cut back to the last separator so no item is shown half cut; with no
                // separator this is -1, the next subSequence throws, and the catch reports it.
                val startCutIndex = truncated.lastIndexOf(ellipsis)
                when (left > 0) {
                    true -> {
                        truncated = truncated.subSequence(0, startCutIndex)

                        // Worked example: "a, b, c, d, e" splits on ", " into 5 items; if the kept
                        // part is "a, b" that is 2 items, so restLen is 3 and the label is
                        // formatted with 3.
                        val totalReactions = sequence.split(ellipsis).size
                        val reactionsCut = truncated.split(ellipsis).size
                        val restLen = totalReactions - reactionsCut
                        when (restLen > 0) {
                            true -> {
                                val restReactionsText =
                                    ellipsisFormatter(restLen).toString()

                                textView.text = SpannedString(
                                    SpannableStringBuilder().apply {
                                        append(truncated)
                                        // The non-breaking space keeps the label on the same line
                                        // as the ellipsis character.
                                        append("\u2026\u00a0")
                                        medium {
                                            val color = ContextCompat.getColor(
                                                chipView.context, R.color.active_blue
                                            )
                                            val colorSpan = ForegroundColorSpan(color)
                                            // Start is taken before the label is appended, so the
                                            // color span covers only the label.
                                            val start = length

                                            // The onClick passed here puts the whole untruncated
                                            // sequence back into the view.
                                            clickable(
                                                onClick = {
                                                    view.text = sequence
                                                },
                                                builderAction = {
                                                    append(restReactionsText)
                                                }
                                            )

                                            setSpan(colorSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                        }
                                    }
                                )
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
            // Cut indexes outside the text are reported instead of crashing
            catch (e: StringIndexOutOfBoundsException) {
                // The report carries both the source and the partly cut text; the view keeps the
                // full text that attachObserver already set.
                ErrorReporter.report(
                    IllegalStateException(
                        "Source string = $sequence, Parted string.left = $truncated".trimIndent(), e
                    )
                )
            }
        }
    }

    /**
     * Styled attribute values go into the view model; any failure while reading them is swallowed
     * and the defaults stay.
     */
    init {
        inflateView(R.layout.view_resizable_chip, true)
        try {
            context.obtainStyledAttributes(attrs, R.styleable.ResizableChipView).run {
                try {
                    setBadge(getDrawable(R.styleable.ResizableChipView_badge))
                    setText(getText(R.styleable.ResizableChipView_text))
                } finally {
                    // Recycling in finally releases the TypedArray even if a setter throws.
                    recycle()
                }
            }
        }
        catch (e: Exception) {
        }
    }

    private fun clearPreDrawListener() {
        try {
            preDrawListener?.let {
                text.viewTreeObserver.removeOnPreDrawListener(it)
            }
        }
        catch (e: Exception) {
        }
        finally {
            // Cleared in finally so that a failed removal still leaves no stale reference.
            preDrawListener = null
        }
    }

    private fun applyEllipsis(
        sequence: CharSequence, view: TextView, maxLines: Int, ellipsis: String,
        ellipsisFormatter: (Int) -> CharSequence
    ) {
        // Cancels any earlier pass so only the newest text gets truncated.
        clearPreDrawListener()
        preDrawListener = OneShotPreDrawListener.add(
            view, EllipsizeRunnable(view, maxLines, sequence, ellipsisFormatter, ellipsis, this)
        )
    }

    override fun attachObserver(lifecycleOwner: LifecycleOwner) {
        // Each emission first sets the full text, so a shorter text or a higher line limit is
        // never stuck with an earlier cut.
        viewModel.chip.observe(lifecycleOwner) {
            text.movementMethod = LinkMovementMethod.getInstance()
            text.text = it.text
            text.visibility = if (it.text.isEmpty()) View.GONE else View.VISIBLE
            // The label comes from String.format on the ellipsis pattern with the hidden-item
            // count, and items are split on ", ".
            applyEllipsis(
                sequence = it.text, view = text, maxLines = it.maxLines, ellipsis = ", "
            ) { count -> it.ellipsis.format(count) }

        }
        viewModel.badgeData.observe(lifecycleOwner) { badge.setImageDrawable(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending truncation so it does not run against a view that has left the window.
        clearPreDrawListener()
    }

    fun setBadge(@DrawableRes resId: Int) {
        when (resId) {
            // Resource id 0 stands for no badge, so the image is cleared instead of a drawable
            // being resolved.
            0 -> setBadge(null)
            else -> setBadge(ContextCompat.getDrawable(context, resId))
        }
    }

    fun setBadge(drawable: Drawable?) {
        viewModel.badgeData.value = drawable
    }

    fun setEllipsisText(text: String) {
        viewModel.ellipsis.value = text
    }

    fun setEllipsisText(@StringRes resId: Int) {
        setEllipsisText(resources.getString(resId))
    }

    fun setText(text: CharSequence) {
        viewModel.text.value = text
    }

    fun setText(@StringRes resId: Int) {
        setText(resources.getString(resId))
    }

    class ResizableChipViewModel : ViewModel() {
        val badgeData = MutableLiveData<Drawable>()
        val maxLines = MutableStateFlow(3)
        val text: MutableStateFlow<CharSequence> = MutableStateFlow("")
        /**
         * The default "more" has no format specifier, so the count is left out unless a pattern
         * containing one, such as %d, is set.
         */
        val ellipsis: MutableStateFlow<String> = MutableStateFlow("more")
        /**
         * Collects in the view model's scope while the LiveData is observed; the lambda reorders
         * the values to match the constructor, which takes text, ellipsis, then maxLines.
         */
        val chip: LiveData<ResizableChip> = liveData(viewModelScope.coroutineContext) {
            combineThreeFlows(
                flow1 = text, flow2 = maxLines, flow3 = ellipsis,
                combine = { t, m, e -> ResizableChip(t, e, m) }
            ).collect { state -> emit(state) }
        }
    }

    data class ResizableChip(
        val text: CharSequence, val ellipsis: String, val maxLines: Int
    )
}
