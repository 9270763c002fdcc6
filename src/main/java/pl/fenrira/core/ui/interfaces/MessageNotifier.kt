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
 * Keeps the text of [view] and [stateFlow] in sync: typed text is converted from
 * [inputPattern] to [returnPattern], emitted values are shown in [inputPattern].
 */
class MessageNotifier(
    scope: CoroutineScope,
    private val view: EditText,
    private val returnPattern: String,
    private val inputPattern: String,
    private val dateHandler: DateStringParser = DefaultDateFormatter(),
    private val stateFlow: MutableStateFlow<DateValue>,
) : TextWatcher {
    /**
     * Last value passed in either direction: in returnPattern after typing, in inputPattern after
     * an emission. Both directions compare against it to drop echoes.
     */
    private var currentState: DateValue? = null

    init {
        scope.launch {
            stateFlow.collect(DateStateCollector())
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
            dateHandler.parse(DateValue(newText, inputPattern), returnPattern)
        } catch (e: Exception) {
            // Text that does not parse, such as a half-typed date, still reaches the flow
            // unconverted. currentState is left unchanged.
            stateFlow.update { DateValue(newText, returnPattern) }
            return
        }
        if (currentState == newState) {
            return
        }

        currentState = newState
        stateFlow.update { newState }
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
                dateHandler.parse(date, inputPattern)
            } catch (e: Exception) {
                // An unparseable value leaves the view text as it was.
                return
            }

            currentState = parsedDate
            view.setText(parsedDate.string)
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
