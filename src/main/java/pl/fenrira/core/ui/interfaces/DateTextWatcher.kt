package pl.fenrira.core.ui.interfaces

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.register.DateStringParser
import app.register.DateValue

/**
 * Keeps the text of [editTextView] and [field] in sync: typed text is converted from
 * [outputFormat] to [parseFormat], emitted values are shown in [outputFormat].
 */
class DateTextWatcher(
    owner: CoroutineScope,
    private val editTextView: EditText,
    private val parseFormat: String,
    private val outputFormat: String,
    private val dateHandler: DateStringParser = DefaultDateFormatter(),
    private val field: MutableStateFlow<DateValue>,
) : TextWatcher {
    /**
     * Last value passed in either direction: in parseFormat after typing, in outputFormat after
     * an emission. Both directions compare against it to drop echoes.
     */
    private var currentState: DateValue? = null

    init {
        owner.launch {
            field.collect(DateStateCollector())
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val newText = s.toString()

        // Text the collector just set on the view comes back through here. Returning stops it from
        // being parsed and emitted a second time.
        if (newText == currentState?.string) {
            return
        }

        val newState = try {
            dateHandler.parse(DateValue(newText, outputFormat), parseFormat)
        } catch (e: Exception) {
            // Text that does not parse, such as a half-typed date, still reaches the flow
            // unconverted. currentState records it so a later valid parse is emitted again.
            currentState = DateValue(newText, parseFormat)
            field.update { DateValue(newText, parseFormat) }
            return
        }
        if (currentState == newState) {
            return
        }

        currentState = newState
        field.update { newState }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    private inner class DateStateCollector : FlowCollector<DateValue> {
        override suspend fun emit(value: DateValue) {
            onDateEmitted(value)
        }

        private suspend fun onDateEmitted(date: DateValue) {
            if (currentState == date) {
                return
            }

            // The first value seeds currentState even when the parse below fails.
            if (currentState == null) {
                currentState = date
            }

            val parsedDate = try {
                dateHandler.parse(date, outputFormat)
            } catch (e: Exception) {
                // An unparseable value leaves the view text as it was.
                return
            }

            currentState = parsedDate
            editTextView.setText(parsedDate.string)
        }
    }

    /**
     * Locale.US keeps month names and digits the same on every device. A new SimpleDateFormat is
     * built per call, so no formatter instance is shared.
     */
    private class DefaultDateFormatter() : DateStringParser {
        private val locale: Locale = Locale.US

        override fun parse(date: DateValue, newFormat: String): DateValue {
            val oldSdf = SimpleDateFormat(date.format, locale)
            val parsed = oldSdf.parse(date.string) ?: return date
            val newSdf = SimpleDateFormat(newFormat, locale)
            val newDate = newSdf.format(parsed)
            return DateValue(newDate, newFormat)
        }
    }
}
