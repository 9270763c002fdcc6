package menu

/**
 * Stores a ``label`` and a numerical ``code`` associated with that label.
 */
data class LabeledItem(val code: Int, private val label: String) {
    /**
     * Only the label's hash differs from the generated one; equality still compares both fields.
     */
    override fun hashCode(): Int = code * 31 + label.hashCode()

    /**
     * Returns only the label, so it can be shown directly as display text.
     */
    override fun toString(): String = label
}
