/*
 * Opens the drop-down when the spinner gains focus and reports openings and closings. Because the
 * spinner is focusable in touch mode, a first tap focuses it; FocusStateListener then calls
 * performClick and, if that was handled, DropDownStateNotifier marks the spinner selected, matches
 * the drop-down width to the spinner and forwards the event to the caller's listener. Losing focus
 * reports the drop-down as closed. The internal focus listener is set only while the spinner is
 * attached, and any outside focus listener is kept as its delegate.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Spinner which reports when its drop-down is opened or closed.
 */
class StateSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSpinner(context, attrs) {

    private val dropDownNotifier = DropDownStateNotifier()
    private val focusListener = FocusStateListener(
        stateListener = dropDownNotifier
    )

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Calls super so that the view holds the internal listener rather than going through the
        // override below.
        super.setOnFocusChangeListener(focusListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        super.setOnFocusChangeListener(null)
    }

    fun setOnDropDownStateChangeListener(listener: DropDownStateListener?) {
        dropDownNotifier.setListener(listener)
    }

    /**
     * Stores the caller's listener as a delegate instead of replacing the listener that drives the
     * drop-down state.
     */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener?) {
        focusListener.setDelegate(listener)
    }

    interface DropDownStateListener {
        fun onOpened(spinner: Spinner)
        fun onClosed(spinner: Spinner)
    }

    private class DropDownStateNotifier(
        private var listener: DropDownStateListener? = null
    ) : DropDownStateListener {

        override fun onOpened(spinner: Spinner) {
            spinner.isSelected = true
            spinner.dropDownWidth = spinner.measuredWidth
            listener?.onOpened(spinner)
        }

        override fun onClosed(spinner: Spinner) {
            spinner.isSelected = false
            listener?.onClosed(spinner)
        }

        fun setListener(listener: DropDownStateListener?) {
            this.listener = listener
        }
    }

    private class FocusStateListener(
        private var delegate: OnFocusChangeListener? = null,
        private val stateListener: DropDownStateListener
    ) : OnFocusChangeListener {

        fun setDelegate(listener: OnFocusChangeListener?) {
            this.delegate = listener
        }

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            val spinner = v as Spinner
            // The caller's listener hears of the focus change before the drop-down is opened or
            // reported closed.
            delegate?.onFocusChange(v, hasFocus)
            // Open dropdown when spinner gains focus
            if (hasFocus) {
                // Notify only when the click was handled
                val performed = v.performClick()
                if (performed) {
                    stateListener.onOpened(spinner)
                }
            } else {
                stateListener.onClosed(spinner)
            }
        }
    }
}
