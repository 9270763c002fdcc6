/*
 * Keeps a clickable suffix, made of a space plus the given text, at the end of a TextView's text.
 * While the watcher is active, every text change re-appends the suffix unless its span is already
 * present. setActive adds or strips the suffix at once, and disposal detaches the watcher and
 * strips it. A click calls the callback, and a true result deactivates the watcher, which removes
 * the suffix.
 */
package pl.fenrira.core.ui.views

import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class LinkTextWatcher(
        view: TextView,
        private var active: Boolean,
        clickableText: CharSequence,
        onClick: (TextView) -> Boolean
) : TextViewAttachListener<TextView>(view),
        TextWatcher {

    /**
     * Built once as an immutable copy, so each append reuses the same leading space and text.
     */
    private val suffixText : SpannedString = SpannedString(SpannableStringBuilder().apply {
        append(" ")
        append(clickableText)
    })

    /**
     * The same span instance is used by every append; appendLink uses it to detect an existing
     * suffix, and removeLink uses it to find the range to cut.
     */
    private val clickSpan = ClickableLinkSpan(onClick, view, this)

    init {
        view.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    private fun removeLink() {
        view.setText(currentText.stripClickableSpan(clickSpan))
    }

    private fun appendLink() {
        val currentText = currentText
        if (currentText.isEmpty()) return
        val clickSpans = (currentText as? Spannable)?.getSpans(0, currentText.length, ClickableSpan::class.java)
        if (clickSpans?.contains(clickSpan) == true) return

        val appendedText = SpannableStringBuilder().apply {
            append(currentText)
            // The span starts at the old length, so it covers the space too: "Hello" plus " More"
            // gives a span from 5 to 10.
            val start = length
            val end = length + suffixText.length
            append(suffixText)
            setSpan(
                    clickSpan,
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        val spannedText = SpannedString(appendedText)
        view.movementMethod = getLinkMovementMethod()
        view.setText(spannedText)
    }

    private fun refreshLink() {
        // setText inside appendLink would trigger afterTextChanged again; detaching the watcher
        // first stops that from recursing.
        view.removeTextChangedListener(this)
        appendLink()
        view.addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        if (active) {
            refreshLink()
        }
    }

    override fun onDispose() {
        view.removeTextChangedListener(this)
        removeLink()
    }

    private class ClickableLinkSpan(
            private val onClick: (TextView) -> Boolean,
            private val view: TextView,
            private val watcher: LinkTextWatcher
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (onClick.invoke(view)) {
                watcher.setActive(false)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    val currentText: CharSequence get() = view.text

    fun setActive(active: Boolean) {
        if (active != this.active) {
            this.active = active
            if (active) {
                appendLink()
            } else {
                removeLink()
            }
        }
    }
}
