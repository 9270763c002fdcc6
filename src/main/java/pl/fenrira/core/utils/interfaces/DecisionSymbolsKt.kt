package pl.fenrira.core.utils.interfaces

import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.interfaces.DrawableProvider

/**
 * @see [combineSymbolPairs]
 */
fun DecisionMerger.combineSymbols(
    first: pl.fenrira.core.models.DecisionSymbol?,
    second: pl.fenrira.core.models.DecisionSymbol?
): DrawableProvider {
    return when {
        // When both symbols are present their order is swapped before merging; with one or none
        // they pass unchanged.
        first != null && second != null -> resolveDecision(second, first)
        else -> resolveDecision(first, second)
    }
}

/**
 * Merges two symbol pairs: from each pair the first symbol is taken when it is YES
 * or has a positive subtype, otherwise the second one.
 */
fun DecisionMerger.combineSymbolPairs(
    no1: pl.fenrira.core.models.DecisionSymbol?,
    maybe1: pl.fenrira.core.models.DecisionSymbol?,
    no2: pl.fenrira.core.models.DecisionSymbol?,
    maybe2: pl.fenrira.core.models.DecisionSymbol?
): DrawableProvider {

    @Suppress("NAME_SHADOWING")
    fun significantSymbol(symbol: pl.fenrira.core.models.DecisionSymbol?) = when {
        symbol == null -> null
        symbol == pl.fenrira.core.models.DecisionSymbol.YES -> symbol
        symbol.subtype > 0 -> symbol
        else -> null
    }

    // A NO symbol that is neither YES nor has a positive subtype falls back to its paired maybe
    // symbol, which may itself be null.
    return resolveDecision(
        significantSymbol(no1) ?: maybe1,
        significantSymbol(no2) ?: maybe2
    )
}
