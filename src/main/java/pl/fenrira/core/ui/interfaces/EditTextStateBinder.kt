/*
 * Keeps an EditText and a MutableStateFlow of EmailValue in two-way sync. On construction it seeds
 * the flow with the initial value, if given, and collects the flow in the supplied scope, writing
 * each new state into the field. As a TextWatcher it turns edits into User-typed values pushed
 * into the flow, and it sends nothing until the caller adds it as the field's text watcher. The
 * shared lastState field stops values from echoing between the two sides.
 */
package pl.fenrira.core.ui.interfaces

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import email.EmailType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.moveCursorToEnd
import app.register.EmailValue

class EditTextStateBinder(
    scope: CoroutineScope,
    private val initialState: EmailValue?,
    private val editText: EditText,
    private val stateFlow: MutableStateFlow<EmailValue>
) : TextWatcher {

    /**
     * Last value either written to the field or read from it; comparing against it breaks the
     * setText, onTextChanged, update, collect loop.
     */
    private var lastState: EmailValue? = null

    init {
        initialState?.also { state -> stateFlow.update { state } }
        scope.launch {
            stateFlow.collect(StateCollector())
        }
    }

    private inner class StateCollector : FlowCollector<EmailValue> {
        override suspend fun emit(value: EmailValue) {
            handleState(value)
        }
    }

    private suspend fun handleState(state: EmailValue) {
        if (lastState == state) {
            return
        }
        // Set before setText because setText calls onTextChanged synchronously, which then sees
        // the same address and returns without updating the flow.
        lastState = state
        editText.setText(state.address)
        // The cursor jumps to the end only when the initial value is restored, so a prefilled
        // address can be edited from its end.
        if (lastState == initialState) {
            editText.moveCursorToEnd()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s.toString()
        if (text == lastState?.address) {
            return
        }
        // Any typed text is tagged as User-entered.
        lastState = EmailValue(text, EmailType.User)
        // Text typed back to the initial value restores the initial state itself.
        stateFlow.update {
            when {
                initialState != null && initialState.address == lastState?.address -> initialState
                lastState != null -> lastState!!
                else -> it
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
