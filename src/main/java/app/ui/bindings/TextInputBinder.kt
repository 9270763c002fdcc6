/*
 * Configures the input from DescriptionUiState: always readonly, editable per state, expandable to
 * 4 only when not editable.
 */
@file:JvmName("TextInputBinder")

package app.ui.bindings

import pl.fenrira.core.ui.views.TextInputLayout2
import ui.state.DescriptionUiState

fun TextInputLayout2.applyInputState(state: DescriptionUiState) {
    setReadonly(true)
    setEditable(state.isEditable)
    if (!state.isEditable)
        setExpandable(true, 4)
}
