/*
 * Wraps one EditText in a FrameLayout together with a separate hint view, which is shown only
 * while the text is empty, and adds three optional modes: readonly, editable with a coloured edit
 * link, and expandable with a coloured more link. Children added to this layout are rerouted by
 * addView into the inner container. setEditText then copies the field's hint styling to the hint
 * view and clears the field's own hint. The setters store their flags and apply them at once if
 * the field exists; otherwise setEditText applies the stored values. Link clicks go to the
 * registered listeners first, and only when none consumes the click does the code unlock and focus
 * the field.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.resources.Colors
import app.resources.StringRes
import pl.fenrira.core.extensions.buildInto
import pl.fenrira.core.extensions.focusEditText
import pl.fenrira.core.utils.KeyboardListener

class TextInputLayout2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Set once at the end of setEditText and null until then, so the setters only store their
     * flags before a child EditText arrives.
     */
    private var editText: EditText? = null
    private var editable = false
    private var expandable = false
    private var readonly = false
    /**
     * Always true here, so setHintVisible follows only whether the text is empty.
     */
    private val hintEnabled = true
    /**
     * Stacks the hint view and the EditText on top of each other, and is the only direct child of
     * this layout.
     */
    private val container =
        FrameLayout(context, null)
    private val hintView =
        AppCompatTextView(context, null)
    /**
     * Exists only while expandable mode is on; applyExpandable creates it and disposes it.
     */
    private var expandHelper: ReadMoreController? = null
    private var readonlyHelper: KeyListenerToggle? = null
    /**
     * editableHelper is attached to the EditText and hintHelper to the hint view, so the edit link
     * can be shown whether or not the field is empty.
     */
    private var editableHelper: LinkTextWatcher? = null
    private var hintHelper: LinkTextWatcher? = null
    /**
     * Line count passed to ReadMoreController, read only at the moment the controller is created.
     */
    private var expandLines = 3
    /**
     * A non-breaking space plus the localized edit word, frozen into an immutable SpannedString;
     * start is taken before appending, so the blue span covers both the space and the word.
     */
    private val editLabel: CharSequence = SpannedString(SpannableStringBuilder().also { builder ->
        builder.buildInto {
            val color = ContextCompat.getColor(context, Colors.active_blue)
            val span = ForegroundColorSpan(color)
            val start = length
            append("\u00A0")
            append(context.getString(StringRes.edit))
            setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    })
    /**
     * Built the same way as editLabel but with the more string, and used as the expand link.
     */
    private val moreLabel: CharSequence = SpannedString(SpannableStringBuilder().also { builder ->
        builder.buildInto {
            val color = ContextCompat.getColor(context, Colors.active_blue)
            val span = ForegroundColorSpan(color)
            val start = length
            append("\u00A0")
            append(context.getString(StringRes.more))
            setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    })
    private val clickListeners = ClickListenerList()

    init {
        // attachViewToParent is used because addView is overridden below to accept only EditText;
        // the container goes in at index 0 with full width and content height.
        attachViewToParent(
            container,
            0,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        container.addView(hintView)
    }

    /**
     * Listeners are asked in registration order; the first one returning true stops the rest and
     * suppresses the default unlock-and-focus action.
     */
    fun addInputClickListener(onInputClickListener: OnInputClickListener) {
        clickListeners.addListener(onInputClickListener)
    }

    fun isEditable() = editable
    fun isExpandable() = expandable
    fun isReadonly() = readonly

    private fun applyReadonly(text: EditText, value: Boolean) {
        // The first call creates the toggle with the given state, and later calls only switch its
        // lock.
        readonlyHelper.let {
            if (it == null) {
                readonlyHelper = KeyListenerToggle(text, value)
            } else {
                it.setLocked(value)
            }
        }
    }

    private fun applyEditableState(editText: EditText, value: Boolean) {
        // The stored flag is compared before setEditable assigns it, so calling it again with the
        // same value does nothing once the link has been attached.
        if (isEditable() == value && (editableHelper != null || !value)) return
        if (editableHelper == null) {
            // The lambda returns false when a listener consumed the click. Otherwise it clears
            // readonly, hides the keyboard and posts the focus call so it runs after the current
            // click handling, then returns true.
            editableHelper = LinkTextWatcher(editText, value, editLabel) {
                if (clickListeners.onInputClick(this, 0)) {
                    false
                } else {
                    setReadonly(false)
                    KeyboardListener.hideKeyboard(this)
                    post { editText.focusEditText() }
                    true
                }
            }
        } else {
            editableHelper?.setActive(value)
        }
        // hintHelper is still null during setEditText, which creates it later with the current
        // flag, so this line matters only for later setEditable calls.
        hintHelper?.setActive(value)
    }

    private fun applyExpandable(text: EditText, value: Boolean) {
        expandHelper.let {
            // Turning the mode on while a controller already exists changes nothing, so a new line
            // count takes effect only after the mode has been switched off.
            if (value) {
                if (it == null) {
                    expandHelper = ReadMoreController(
                        text,
                        if (value) expandLines else Int.MAX_VALUE,
                        moreLabel
                    )
                }
            } else {
                expandHelper = null
                it?.dispose()
            }
        }
    }

    /**
     * The container is passed straight to LinearLayout. Every other child must be an EditText, and
     * a second EditText is rejected after checking the container's existing children.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child == container) {
            super.addView(child, index, params)
            return
        }
        if (child !is EditText) throw IllegalStateException("Layout accepts only EditText but is `${child?.javaClass?.simpleName}`")
        container.children.forEach {
            if (it is EditText) throw IllegalStateException("Layout already contains EditText")
        }
        // The hint view already sits in the container, so an EditText appended after it is drawn
        // over it.
        container.addView(child, index, params)
        setEditText(child)
    }

    private fun setEditText(text: EditText) {
        applyReadonly(text, isReadonly())
        // Editable takes precedence over expandable: when both flags were set before the field
        // arrived, only the edit link is attached here.
        if (isEditable()) {
            applyEditableState(text, true)
        } else if (isExpandable()) {
            applyExpandable(text, true)
        }
        // The hint view takes the field's hint colour, pixel text size, alignment and gravity so
        // it stands in for the native hint, which is then cleared.
        hintView.setTextColor(text.hintTextColors)
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.textSize)
        hintView.textAlignment = text.textAlignment
        hintView.gravity = text.gravity
        hintView.text = text.hint
        text.hint = null
        // Same click handling as the edit link, but the keyboard and focus calls use the new field
        // directly, because editText is assigned only at the end of this method.
        hintHelper = LinkTextWatcher(hintView, isEditable(), editLabel) {
            if (clickListeners.onInputClick(this, 0)) {
                false
            } else {
                setReadonly(false)
                KeyboardListener.hideKeyboard(text)
                post { text.focusEditText() }
                true
            }
        }
        // Initial visibility comes from any text already present, and the watcher keeps it in sync
        // after every edit.
        setHintVisible(text.text.isEmpty2())
        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                setHintVisible(s.isEmpty2())
            }

        })
        editText = text
    }

    /**
     * The helper is updated before the flag is stored because applyEditableState compares against
     * the old value.
     */
    fun setEditable(editable: Boolean) {
        editText?.let { applyEditableState(it, editable) }
        this.editable = editable
    }

    fun setExpandable(expandable: Boolean, maxLines: Int = 3) {
        // An unchanged flag returns early and ignores maxLines. For example, setExpandable(true,
        // 5) while already expandable keeps the previous line count.
        if (expandable == this.expandable) return
        expandLines = maxLines
        this.expandable = expandable
        editText?.let { applyExpandable(it, isExpandable()) }
    }

    fun setReadonly(readonly: Boolean) {
        if (readonly == this.readonly) return
        this.readonly = readonly
        editText?.let { applyReadonly(it, readonly) }
    }

    /**
     * True for null or zero-length text.
     */
    private fun CharSequence?.isEmpty2(): Boolean {
        return this == null || this.isEmpty()
    }

    private fun setHintVisible(visible: Boolean) {
        hintView.visibility = when {
            visible && hintEnabled -> View.VISIBLE
            else -> View.GONE
        }
    }


    fun interface OnInputClickListener {
        fun onInputClick(view: View, adapterPosition: Int): Boolean
    }

    /**
     * Listeners are kept in a list with duplicates allowed; any() stops at the first one returning
     * true, and an empty list yields false.
     */
    private class ClickListenerList : OnInputClickListener {
        private val listeners = arrayListOf<OnInputClickListener>()

        fun addListener(listener: OnInputClickListener) {
            listeners.add(listener)
        }

        override fun onInputClick(view: View, adapterPosition: Int): Boolean {
            return listeners.any {
                it.onInputClick(view, adapterPosition)
            }
        }
    }
}
