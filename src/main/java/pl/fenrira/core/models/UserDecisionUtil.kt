/*
 * Turns a user's pair of decisions into an image through a DecisionMerger. A YES decision that
 * carries a subtype number is refined into a more specific symbol by DecisionSymbol.parse.
 * getDecisionImage refines both sides, may swap them, and hands them to resolveDecision.
 */
package pl.fenrira.core.models

import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.utils.interfaces.DecisionMerger

object UserDecisionUtil {

    fun wrapMySymbol(userDecisionData: UserDecisionData): DecisionSymbol {
        var symbol = userDecisionData.decisionMy
        // Only YES is refined. For example, NO with subTypeMy 3 stays NO.
        if (symbol == DecisionSymbol.YES) {
            symbol = (userDecisionData.subTypeMy?.let { DecisionSymbol.parse(it) } ?: symbol)
        }
        return symbol
    }

    fun wrapTheirSymbol(userDecisionData: UserDecisionData): DecisionSymbol {
        var symbol = userDecisionData.decisionOnMe
        if (symbol == DecisionSymbol.YES) {
            symbol = (userDecisionData.subTypeOnMe?.let { DecisionSymbol.parse(it) } ?: symbol)
        }
        return symbol
    }

    fun getDecisionImage(merger: DecisionMerger?, userDecisionData: UserDecisionData, usePureSubTypeImageForTheir: Boolean): DrawableProvider? {
        // Without a merger, no image is produced.
        if (merger == null) return null
        var symbolMy = wrapMySymbol(userDecisionData)
        var symbolTheir = wrapTheirSymbol(userDecisionData)

        // When requested and their symbol has a positive subtype, the two symbols trade places
        // before being passed to resolveDecision.
        if (usePureSubTypeImageForTheir && symbolTheir.subtype > 0) {
            val symbolRef = symbolTheir
            symbolTheir = symbolMy
            symbolMy = symbolRef
        }

        return merger.resolveDecision(symbolMy, symbolTheir)
    }
}
