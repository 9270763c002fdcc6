/*
 * Holds two flags for ToggleState, defaulting to expanded and unchecked: the first answers
 * isExpanded, the second isChecked.
 */
package pl.fenrira.core.ui.interfaces

class BooleanPairState(
    private var firstFlag: Boolean = true,
    private var secondFlag: Boolean = false,
) : ToggleState {
    override fun isChecked(): Boolean {
        return secondFlag
    }

    override fun isExpanded(): Boolean {
        return firstFlag
    }
}
