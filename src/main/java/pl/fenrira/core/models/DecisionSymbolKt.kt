/*
 * Extension helpers that convert between DecisionSymbol and DecisionValue.
 */
@file:JvmName("DecisionSymbolKt")

package pl.fenrira.core.models

/**
 * Only YES becomes HEART; every other symbol is returned unchanged.
 */
internal fun DecisionSymbol.animate(): DecisionSymbol {
    return if (this == DecisionSymbol.YES) DecisionSymbol.HEART else this
}

/**
 * NEUTRAL and NO have their own values; every other symbol, PAIR and HIDDEN included, counts as
 * YES.
 */
internal val DecisionSymbol.value: DecisionValue
    get() = when (this) {
        DecisionSymbol.NEUTRAL -> DecisionValue.NEXT
        DecisionSymbol.NO -> DecisionValue.NO
        else -> DecisionValue.YES
    }

internal fun DecisionValue.symbol(index: Int = 0): DecisionSymbol? {
    // The subtype lookup is tried first, so index 2 gives HELLO whatever the receiver; the default
    // 0 matches nothing, and UNDO then yields null.
    return DecisionSymbol.parse(index) ?: when (this) {
        DecisionValue.YES -> DecisionSymbol.YES
        DecisionValue.NO -> DecisionSymbol.NO
        DecisionValue.NEXT, DecisionValue.NEUTRAL -> DecisionSymbol.NEUTRAL
        else -> null
    }
}
