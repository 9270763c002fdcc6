/*
 * Wraps exactly one EditText in a frame that this layout creates on demand, with a hint TextView
 * behind the editor and an end icon drawn over it on this layout's own canvas. Every addView
 * overload rejects anything that is not an EditText, and each added child gets an attach listener
 * that hooks a text watcher and a hint-styling layout listener. Setters only write LiveData fields
 * of a lazily created FilterViewModel. attachObserver, run once per distinct view-tree lifecycle
 * owner, turns those values into end-drawable changes, hint updates and ellipsis rewrites of the
 * editor text. Drawing posts the icon bounds back to the view model, and touch interception reads
 * them to toggle password masking.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.KeyListener
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.ViewTreeObserver.OnPreDrawListener
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

import app.resources.Colors
import app.resources.DrawableRes
import pl.fenrira.core.R.styleable as ReactionStyleIds
import app.resources.ResourceIds
import app.resources.StringRes

import java.util.WeakHashMap

import logging.Logger2

import pl.fenrira.core.extensions.clickable
import pl.fenrira.core.extensions.createFrameLayout
import pl.fenrira.core.extensions.createTextViewFromView
import pl.fenrira.core.extensions.findChildOfClass
import pl.fenrira.core.extensions.medium
import pl.fenrira.core.ui.interfaces.LifecycleObserverHost
import pl.fenrira.core.utils.ErrorReporter

import viewmodel.FilterViewModel

/**
 * Every editor-facing member resolves the editor through editorView, so calling one before an
 * EditText child exists throws IllegalStateException.
 */
class TextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LifecycleObserverHost {

    // editor tree observer listeners, keyed by slot (2 = ellipsize, 4 = ellipsize lines)
    private val pendingListeners = WeakHashMap<Int, Any>()

    // handlers consulted before the editor text is replaced
    private val pendingItems = mutableListOf<(EditText, CharSequence?) -> Boolean>()

    // owner the view model observers are currently registered with
    private var observedOwner: LifecycleOwner? = null

    /**
     * Tag key on this layout, not on the editor, under which setKeyListenerEnabled keeps the
     * editor's KeyListener while editing is switched off.
     */
    private val keyListenerTagId = ResourceIds.text_input_layout_key_listener

    private val hintHelperId = ResourceIds.text_input_hint_helper

    /**
     * Becomes the end drawable whenever confirmedLive turns true.
     */
    private val passwordIconRes = DrawableRes.ic_password

    /**
     * Label of the clickable suffix added when text is cut to a line count.
     */
    private val moreTextRes = StringRes.more

    /**
     * Label of the clickable suffix used by the read-only ellipsis and by the searchLive hint
     * text.
     */
    private val editTextId = StringRes.edit

    /**
     * When attributes are present, applyAttributes in init already touches this, so the view model
     * exists from construction on.
     */
    override val viewModel: FilterViewModel by lazy { FilterViewModel() }

    /**
     * Added to each child by addView; the type checks mirror requireEditText, so only editors are
     * hooked.
     */
    private val attachStateListener = object : OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(child: View) {
            if (child !is EditText) {
                return // ignore
            }

            child.addTextChangedListener(textWatcher)
            // First access here builds hintHelper, which in turn creates hintView and the frame if
            // they do not exist yet.
            child.viewTreeObserver.addOnGlobalLayoutListener(hintHelper)
            // Replays the current text once so hint and end-drawable visibility match content that
            // was set before attaching.
            textWatcher.onTextChanged(child.text, 0, 0, 0)
        }

        override fun onViewDetachedFromWindow(child: View) {
            if (child !is EditText) {
                return // ignore
            }

            // Unhooking both listeners stops a detached editor from driving this layout's state.
            child.removeTextChangedListener(textWatcher)
            child.viewTreeObserver.removeOnGlobalLayoutListener(hintHelper)
        }
    }

    /**
     * Holds a strong reference back to this layout so it can flip hint and end-drawable
     * visibility.
     */
    private val textWatcher = HintTextWatcher(this)

    private val frame by lazy {
        createFrameLayout {
            // Calls super.addView to place the frame at index 0, bypassing the overrides below
            // that would reject a non-EditText child.
            super@TextInputLayout.addView(this, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Placed at index 0 of the frame, so it is drawn before the editor and sits behind it.
     */
    private val hintView by lazy {
        createTextViewFromView("") {
            this.id = hintHelperId
            this.isFocusable = false
            this.isFocusableInTouchMode = false
            this.visibility = View.GONE // shown while the editor is empty

            this.movementMethod = LinkMovementMethod.getInstance() // clickable span
            frame.addView(this, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Captures the editor found at first access; a later replacement editor is not picked up.
     */
    private val hintHelper by lazy {
        HintHelper(editorView, hintView)
    }

    /**
     * Looked up again on every access rather than cached.
     */
    private val editorView: EditText
        get() = findChildOfClass(EditText::class) ?: error("Editor is not attached yet")

    init {
        // Without this, a ViewGroup skips its own drawing and the end icon drawn in draw would not
        // appear.
        setWillNotDraw(false)

        applyAttributes(context, attrs)
    }

    /**
     * Defaults are password toggle on and hint off; a hint is set only when the attribute is
     * present, and the typed array is recycled once read.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        context.obtainStyledAttributes(attrs, ReactionStyleIds.TextInputLayout).also {
            val showPasswordToggle =
                it.getBoolean(ReactionStyleIds.TextInputLayout_passwordToggle, true)
            setPasswordToggle(showPasswordToggle)

            val hintEnabled =
                it.getBoolean(ReactionStyleIds.TextInputLayout_hintEnabled, false)
            setHintEnabled(hintEnabled)

            val hintText = it.getText(ReactionStyleIds.TextInputLayout_hint)
            if (hintText != null) {
                setHint(hintText)
            }

            it.recycle()
        }
    }

    /**
     * Only ACTION_UP inside the last drawn bounds counts; down and move events return false so
     * they still reach the editor. Example: bounds (260,23,284,47) and an up event at (270,30)
     * return true and fire onEndIconClick.
     */
    private fun isEndIconTapped(
        event: MotionEvent,
        icon: Drawable,
        bounds: RectF
    ) = when (event.actionMasked) {
        MotionEvent.ACTION_UP -> {
            val result = bounds.contains(event.x, event.y)
            if (result) {
                onEndIconClick(icon)
            }

            result
        }

        else -> false
    }

    /**
     * Every pending handler runs, because map does not stop early. If any returns true nothing
     * else happens; otherwise, including when the list is empty, the backed-up key listener is
     * restored so the editor becomes editable again.
     */
    private fun checkEditorText(text: CharSequence?) {
        val handled = pendingItems
            .map {
                it(editorView, text)
            }
        if (handled.isNotEmpty() && handled.any { it }) {
            return
        }

        setKeyListenerEnabled(editorView, false)
    }

    /**
     * Returns false until both an icon and a drawn bounds value exist, which means no end-icon tap
     * can register before the first draw.
     */
    private fun onTouchEndIcon(event: MotionEvent): Boolean {
        val icon = viewModel.resultsLive.value ?: return false
        val bounds = viewModel.errorLive.value ?: return false

        return isEndIconTapped(event, icon, bounds)
    }

    private fun drawEndIcon(canvas: Canvas) {
        // The icon is drawn as a side effect of computing bounds.
        val bounds = canvas.computeEndIconBounds(viewModel.resultsLive.value, editorView)
        // postValue delivers later on the main thread, so touch handling sees bounds from the most
        // recent completed post.
        viewModel.errorLive.postValue(bounds)
    }

    /**
     * Same handler pass as checkEditorText, but when no handler consumes the text it replaces the
     * editor content, which the ellipsized suffix uses to restore the full text.
     */
    private fun setEditorText(text: CharSequence?) {
        val editorView = editorView
        val handled = pendingItems
            .map {
                it(editorView, text)
            }
        if (handled.isNotEmpty() && handled.any { it }) {
            return
        }

        // call after checking pending callback
        editorView.setText(text)
    }

    /**
     * Returns the state from before the switch. While masked it installs
     * HideReturnsTransformationMethod, which shows the characters, and returns true. The cursor is
     * then moved to the end of the text.
     */
    private fun togglePasswordVisibility(): Boolean {
        val isPasswordVisible = isPasswordVisible()
        editorView.apply {
            val transformationMethod =
                if (isPasswordVisible) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            this.transformationMethod = transformationMethod
            this.setSelection(this.length())
        }

        return isPasswordVisible
    }

    /**
     * Right-aligns the icon inside the sibling with an 8dp margin and centres it vertically.
     * Example at density 2: margin 16, editor left 0 and width 300, icon 24x24 give endX 260; top
     * 10 and height 50 give startY 23. A null drawable returns an empty RectF, which contains no
     * point.
     */
    private fun Canvas.computeEndIconBounds(drawable: Drawable?, siblingView: View): RectF {
        if (drawable == null) {
            return RectF()
        }

        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight

        val marginEnd = (resources.displayMetrics.density * 8).toInt()

        val endX = siblingView.run { left + this.width - width }.toFloat() - marginEnd
        val startY = siblingView.run { top + (this.height - height) / 2f }

        drawable.setBounds(0, 0, width, height)
        save()
        translate(endX, startY)
        drawable.draw(this)
        restore()

        return RectF(endX, startY, endX + width, startY + height)
    }

    /**
     * True while PasswordTransformationMethod is installed, that is while characters are masked.
     */
    private fun isPasswordVisible(): Boolean {
        val method = editorView.transformationMethod
        return method is PasswordTransformationMethod
    }

    /**
     * Makes the editor read-only, drops any earlier slot-2 listener and schedules a one-shot
     * rewrite for the next pre-draw.
     */
    private fun EditText.ellipsizeOnLayout(ellipsisProducer: () -> CharSequence) {
        this@TextInputLayout.setKeyListenerEnabled(this, true)
        removeListener(2)

        putListener(2, OnPreDrawListener { ellipsizeOnPreDraw(this, ellipsisProducer) })
    }

    private fun ellipsizeOnPreDraw(
        editText: EditText,
        ellipsisProducer: () -> CharSequence
    ): Boolean {
        // The listener removes itself first so the rewrite happens once. Returning false cancels
        // the current draw pass so the replaced text is laid out before it is drawn.
        removeListener(2)

        val text = editText.text
        if (text.isNullOrEmpty()) {
            return false
        }

        // Lets taps reach the clickable span in the rewritten text.
        editText.movementMethod = LinkMovementMethod.getInstance()
        editText.setText(text.buildClickableSuffix(ellipsisProducer()))
        return false
    }

    /**
     * Same read-only setup and one-shot scheduling as ellipsizeOnLayout, using slot 4.
     */
    private fun EditText.ellipsizeLines(lineNo: Int, ellipsisProducer: () -> CharSequence) {
        this@TextInputLayout.setKeyListenerEnabled(this, true)
        removeListener(4)

        putListener(4, OnPreDrawListener { ellipsizeLinesOnPreDraw(this, lineNo, ellipsisProducer) })
    }

    private fun ellipsizeLinesOnPreDraw(
        editText: EditText,
        lineNo: Int,
        ellipsisProducer: () -> CharSequence
    ): Boolean {
        removeListener(4)

        val text = editText.text
        // Only text that spans more than lineNo lines is cut; shorter or empty text is left alone.
        if (text.isNullOrEmpty() || editText.lineCount <= lineNo) {
            return false
        }

        val ellipsis = ellipsisProducer()
        // Offset just after visible line lineNo, whose zero-based index is lineNo - 1; for lineNo
        // 3 this is the end of the third line.
        val endIndex = editText.layout.getLineEnd(lineNo - 1)
        editText.movementMethod = LinkMovementMethod.getInstance()
        editText.setText(text.buildEllipsizedText(endIndex, ellipsis))
        return false
    }

    /**
     * The default onClick receives the unmodified receiver text, so a tap passes the original
     * content through checkEditorText.
     */
    private fun CharSequence.buildClickableSuffix(
        postfix: CharSequence,
        onClick: () -> Unit = { checkEditorText(this) }
    ) = buildSpannedString {
        append(this@buildClickableSuffix)

        // Three spaces separate the text from the styled postfix.
        append(" ".repeat(3))

        medium {
            color(ContextCompat.getColor(context, Colors.active_blue)) {
                clickable({ onClick() }) {
                    append(postfix)
                }
            }
        }
    }

    /**
     * The default onClick restores the full receiver text through setEditorText.
     */
    private fun CharSequence.buildEllipsizedText(
        endIndex: Int,
        postfix: CharSequence,
        onClick: () -> Unit = { setEditorText(this) }
    ) = buildSpannedString {
        try {
            // Reserves room for the ellipsis and postfix. Example: endIndex 120 with a 4-character
            // postfix keeps characters 0 to 112, then adds "… " and the postfix for 118 characters
            // in total.
            val substring = this@buildEllipsizedText.subSequence(0, endIndex - (postfix.length + 3) - 1)
            append(substring)

            append("\u2026 ")

            medium {
                color(ContextCompat.getColor(context, Colors.active_blue)) {
                    clickable({ onClick() }) {
                        append(postfix)
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            // A short cut line can make the end offset negative. The exception is thrown before
            // anything is appended, so the fallback yields the source text unchanged.
            ErrorReporter.report(
                IllegalStateException(
                    buildString {
                        append("Source string = ")
                        append(this@buildEllipsizedText)
                        append(",endIndex = ")
                        append(endIndex)
                        append("postfix = ")
                        append(postfix)
                    }.trimIndent(),
                    e
                )
            )

            // fallback
            append(this@buildEllipsizedText)
        }
    }

    /**
     * Acts only while the password toggle is enabled. Passing the negated pre-toggle result keeps
     * the icon activated exactly while text is masked, matching the resultsLive observer.
     */
    private fun onEndIconClick(icon: Drawable) {
        if (viewModel.confirmedLive.value == true) {
            val isPasswordVisible = togglePasswordVisibility()
            setEndIconState(!isPasswordVisible, icon, true)
        }
    }

    /**
     * Removes the entry from the map and detaches it from the editor's current ViewTreeObserver;
     * only slots 2 and 4 are unhooked.
     */
    private fun removeListener(id: Int) {
        val listener = pendingListeners.remove(id)
        if (listener == null) {
            return
        }

        when (id) {
            2, 4 -> {
                when (listener) {
                    is OnGlobalLayoutListener ->
                        editorView.viewTreeObserver.removeOnGlobalLayoutListener(
                            listener
                        )

                    is OnPreDrawListener ->
                        editorView.viewTreeObserver.removeOnPreDrawListener(listener)
                }
            }
        }
    }

    /**
     * Passing true makes the editor read-only by backing up and clearing its KeyListener, and
     * false restores the backup. Either branch returns early when there is nothing to back up or
     * restore, so focusability stays unchanged and a repeated true never overwrites the saved
     * listener.
     */
    private fun setKeyListenerEnabled(editText: EditText, enabled: Boolean) {
        if (enabled) {
            val listener = editText.keyListener ?: return

            // backup
            setTag(keyListenerTagId, listener)

            // disable listener
            editText.keyListener = null
        } else {
            val listener = getTag(keyListenerTagId) as? KeyListener ?: return
            editText.keyListener = listener
        }

        editText.isFocusable = !enabled
        editText.isFocusableInTouchMode = !enabled
    }

    private fun setEndIconState(
        isActivated: Boolean,
        icon: Drawable,
        requestLayout: Boolean
    ) {
        // A negated state attribute means "not activated" in state-list matching.
        val state = if (isActivated) {
            android.R.attr.state_activated
        } else {
            -android.R.attr.state_activated
        }

        icon.state = intArrayOf(state)
        icon.invalidateSelf()

        // The resultsLive observer passes false because it invalidates and relayouts on its own.
        if (requestLayout) {
            invalidate()
            requestLayout()
        }
    }

    /**
     * Written with postValue, so the change arrives asynchronously on the main thread.
     */
    fun setEndDrawable(drawable: Drawable?) {
        viewModel.itemsLive.postValue(drawable)
    }

    fun setEndDrawable(id: Int) {
        setEndDrawable(ContextCompat.getDrawable(context, id))
    }

    fun setEndDrawableTint(colorState: ColorStateList?) {
        viewModel.loadingLive.postValue(colorState)
    }

    fun setEndDrawableTint(id: Int) {
        setEndDrawableTint(ContextCompat.getColorStateList(context, id))
    }

    /**
     * Also posted asynchronously, including when applyAttributes calls it during construction.
     */
    fun setPasswordToggle(enabled: Boolean) {
        viewModel.confirmedLive.postValue(enabled)
    }

    /**
     * Uses setValue, so this must run on the main thread.
     */
    fun setHintEnabled(enabled: Boolean) {
        viewModel.filterLive.value = enabled
    }

    fun setHint(text: CharSequence?) {
        viewModel.queryLive.value = text
    }

    private fun setEndDrawableVisible(isDrawableVisible: Boolean) {
        viewModel.enabledLive.value = isDrawableVisible
    }

    private fun setHintVisible(isHintVisible: Boolean) {
        viewModel.sortLive.value = isHintVisible
    }

    fun setEditable(isEditable: Boolean) {
        viewModel.selectedLive.value = isEditable
    }

    /**
     * Flag and line count go into two separate fields.
     */
    fun setExpandable(isExpandable: Boolean, lines: Int) {
        viewModel.toggleLive.value = isExpandable
        viewModel.pageSizeLive.value = lines
    }

    /**
     * True clears the editor's key listener; false restores the saved one.
     */
    fun setReadonly(isReadonly: Boolean) {
        setKeyListenerEnabled(editorView, isReadonly)
    }

    /**
     * Records the listener before registering it, so removeListener can find it later.
     */
    private fun putListener(id: Int, listener: Any) {
        pendingListeners[id] = listener
        when (id) {
            2, 4 -> {
                when (listener) {
                    is OnGlobalLayoutListener -> editorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
                    is OnPreDrawListener -> editorView.viewTreeObserver.addOnPreDrawListener(listener)
                }
            }
        }
    }

    private fun View?.requireEditText() {
        // A null child fails too, so the null-safe calls after it only ever see an editor.
        if (this !is EditText) throw IllegalArgumentException("EditText is required!")
    }

    /**
     * Children go into the frame, not into this LinearLayout, and index counts within the frame,
     * where the hint view may already sit.
     */
    override fun addView(child: View?, index: Int) {
        child.requireEditText()

        frame.addView(child, index)

        child?.addOnAttachStateChangeListener(attachStateListener)
    }

    override fun addView(child: View?) {
        child.requireEditText()

        frame.addView(child)

        child?.addOnAttachStateChangeListener(attachStateListener)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        child.requireEditText()

        frame.addView(child, params)

        child?.addOnAttachStateChangeListener(attachStateListener)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        child.requireEditText()

        frame.addView(child, index, params)

        child?.addOnAttachStateChangeListener(attachStateListener)
    }

    /**
     * Each call adds a new set of observers; onAttachedToWindow avoids repeating this for the same
     * owner.
     */
    override fun attachObserver(owner: LifecycleOwner) {
        viewModel.confirmedLive.observe(owner, {
            if (it) {
                setEndDrawable(passwordIconRes)
            } else {
                setEndDrawable(null as Drawable?)
            }
        })
        viewModel.resultsLive.observe(owner, {
            if (it != null) {
                // The observed icon gets the activated state whenever the text is masked.
                val isPasswordVisible = isPasswordVisible()
                setEndIconState(isPasswordVisible, it, false)
            }

            invalidate()
            requestLayout()
        })
        viewModel.errorLive.observe(owner, {
            Logger2.debug("bounds: $it")
        })

        viewModel.selectedLive.observe(owner, {
            if (it) {
                editorView.ellipsizeOnLayout {
                    resources.getString(editTextId)
                }
            }
        })

        viewModel.pagedLive.observe(owner, {
            // The pair gives whether to cut the text and after how many lines.
            val (hasEllipsis, lineNo) = it
            if (hasEllipsis) {
                editorView.ellipsizeLines(lineNo) {
                    resources.getString(moreTextRes)
                }
            }
        })

        viewModel.searchLive.observe(owner, {
            // The pair gives the hint text and whether to add the clickable edit suffix.
            val (text, hasEllipsis) = it
            val expectedText =
                if (hasEllipsis) {
                    val postfix = resources.getString(editTextId)
                    text.buildClickableSuffix(postfix)
                } else {
                    text
                }

            hintView.text = expectedText
        })
        viewModel.sortLive.observe(owner, {
            hintView.isVisible = it
        })
    }

    override fun draw(canvas: Canvas) {
        // Drawing the icon after super places it on top of the children.
        super.draw(canvas)

        drawEndIcon(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Without a view-tree lifecycle owner no observers are registered.
        val parent = findViewTreeLifecycleOwner() ?: return
        if (parent === observedOwner) {
            return
        }
        observedOwner = parent
        attachObserver(parent)
    }

    /**
     * Stealing an up event on the icon keeps the editor from receiving it; any other event follows
     * the default path.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) =
        onTouchEndIcon(event) || super.onInterceptTouchEvent(event)

    companion object

    // copies the editor's hint look onto the hint view
    private class HintHelper(
        private val source: EditText,
        private val target: TextView
    ) : OnGlobalLayoutListener {

        /**
         * Runs on every global layout of the editor's tree, copying hint colour, pixel text size
         * and padding so the hint view lines up with the editor.
         */
        override fun onGlobalLayout() {
            target.setTextColor(source.hintTextColors)
            target.setTextSize(TypedValue.COMPLEX_UNIT_PX, source.textSize)
            target.setPadding(source.paddingLeft, source.paddingTop, source.paddingRight, source.paddingBottom)
        }
    }

    // shows the hint while the editor is empty and the end drawable otherwise
    private class HintTextWatcher(
        private val view: TextInputLayout
    ) : TextWatcher {

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence counts as empty; an empty editor shows the hint and hides the end
            // drawable.
            val isEmpty = (s?.length ?: 0) == 0
            view.setEndDrawableVisible(!isEmpty)
            view.setHintVisible(isEmpty)
        }

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    }
}
