/*
 * Promotion priority levels with integer codes, from LOW 0 to HIGH 2.
 */
package pl.fenrira.core.models

enum class PromotionPriority(val value: Int) {
    LOW(0),
    NORMAL(1),
    HIGH(2);

    companion object {
        fun parse(value: Int, def: PromotionPriority): PromotionPriority {
            // For example, parse(5, NORMAL) matches no entry and returns NORMAL.
            return values().firstOrNull { it.value == value } ?: def
        }
    }
}
