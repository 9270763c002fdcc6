/*
 * Numeric decision values, with a parser that falls back to a default.
 */
package pl.fenrira.core.models

enum class DecisionValue(val value: Int) {
    NEUTRAL     (0),
    YES         (1),
    NO          (2),
    NEXT        (3),
    UNDO        (-1);

    @Suppress("unused")
    companion object {
        /**
         * Unmatched numbers return def, so parse(7) gives NEUTRAL.
         */
        fun parse(i: Int, def: DecisionValue = NEUTRAL) : DecisionValue = values().firstOrNull { it.value == i } ?: def
    }
}
