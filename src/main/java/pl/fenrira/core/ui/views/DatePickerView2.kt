/*
 * Provides a text field for a date typed as dd/MM/yyyy, with a masking watcher and a 10-character
 * limit. While the field is attached, typed text is parsed by DateTextWatcher and passed to
 * DateSetRelay, which moves the dialog to that date and then notifies the listener. On API 24 and
 * above, a DatePickerDialog is attached through DatePickerEditTextHandler. Picking a date writes
 * formatted text, and that text passes back through the same watchers. The watchers are added on
 * attach and removed on detach.
 */
package pl.fenrira.core.ui.views

import android.app.DatePickerDialog
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import app.appbar.DatePickerEditTextHandler
import app.resources.StyleRes
import pl.fenrira.core.ui.interfaces.MaskTextWatcher
import java.util.Calendar
import java.util.Date

class DatePickerView2 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    /**
     * Declared before dateTextWatcher because the watcher takes it at construction.
     */
    private val dateSetRelay = DateSetRelay()
    private val dateTextWatcher = DateTextWatcher(dateSetRelay)
    private val maskWatcher = MaskTextWatcher("##/##/####")
    private var pickerHelper: DatePickerEditTextHandler? = null
    private var dialog: DatePickerDialog? = null

    init {
        super.setInputType(InputType.TYPE_CLASS_DATETIME)
        // Uses the super calls because this class's own setInputType and setFilters do nothing;
        // the length filter is added to any existing filters.
        super.setFilters(filters + InputFilter.LengthFilter(10))
    }

    /**
     * Created once and cached. It opens at today minus 16 years. The dialog month is zero-based,
     * so picking 5 March 2008 gives day 5 and month 2, which is written as "05/03/2008".
     */
    private fun getDialog(): DatePickerDialog = dialog ?: run {
        val currentDate = Calendar.getInstance()
        currentDate.time = Date()
        currentDate.add(Calendar.YEAR, -16)
        val newDialog = DatePickerDialog(context, StyleRes.DatePickerTheme, DatePickerDialog.OnDateSetListener { _, year, month, day ->
            setText(String.format("%02d/%02d/%d", day, month + 1, year))
        }, currentDate[Calendar.YEAR], currentDate[Calendar.MONTH], currentDate[Calendar.DAY_OF_MONTH])
        dialog = newDialog
        newDialog
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        addTextChangedListener(maskWatcher)
        addTextChangedListener(dateTextWatcher)

        // Below API 24 pickerHelper stays null, so attach and detach are skipped. On newer
        // versions each attach creates a new handler around the same cached dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pickerHelper = DatePickerEditTextHandler(getDialog())
        }

        pickerHelper?.attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        removeTextChangedListener(maskWatcher)
        removeTextChangedListener(dateTextWatcher)

        pickerHelper?.detach(this)
    }

    fun setOnDateSetListener(listener: DateSetListener) {
        dateSetRelay.listener = listener
    }

    /**
     * Outside calls are ignored, so the input type set in init stays in place.
     */
    override fun setInputType(type: Int) {
    }

    /**
     * Outside calls are ignored, so the length filter added in init cannot be replaced.
     */
    override fun setFilters(filters: Array<out InputFilter>?) {
    }

    companion object

    // Parses text in the dd/MM/yyyy form and reports a zero-based month
    private class DateTextWatcher(private val listener: DateSetListener): TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Example: "05/03/2008" splits into three parts with a four-digit year and reports (5, 2,
         * 2008). "05/03/20" fails the year-length check, and a non-numeric part throws during
         * parsing, which is caught and ignored.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.isNullOrEmpty()) {
                return
            }

            val items = s.split("/")
            if (items.size != 3 || items[2].length != 4) {
                return
            }

            try {
                listener.onDateSet(items[0].toInt(), items[1].toInt() - 1, items[2].toInt())
            }
            catch (e: Exception) {  }
        }

    }

    // Keeps the dialog in sync with the typed date before forwarding it
    private inner class DateSetRelay: DateSetListener {
        var listener: DateSetListener? = null

        /**
         * The dialog is only updated on API 24 and above and only after getDialog has created it;
         * the listener is notified in every case.
         */
        override fun onDateSet(day: Int, month: Int, year: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialog?.updateDate(year, month, day)
            }

            listener?.onDateSet(day, month, year)
        }
    }

    interface DateSetListener {
        fun onDateSet(day: Int, month: Int, year: Int)
    }
}
