package pl.fenrira.core.utils

import java.util.Locale
import pl.fenrira.core.models.DecisionSymbol

/**
 * Turns a number or a string into a DecisionSymbol. Input it does not recognise gives NEUTRAL.
 */
object DecisionSymbolParser {

    /**
     * Only the sign counts: 5 gives YES, -2 gives NO and 0 gives HIDDEN.
     */
    private fun fromInt(i: Int): DecisionSymbol {
        return if (i > 0) {
            DecisionSymbol.YES
        } else if (i < 0) {
            DecisionSymbol.NO
        } else if (i == 0) {
            DecisionSymbol.HIDDEN
        } else {
            DecisionSymbol.NEUTRAL
        }
    }

    private fun fromString(s: String): DecisionSymbol {
        // Matching ignores case, so "TAK" and "Yes" both give YES.
        val aLower = s.lowercase(Locale.ROOT)
        return if (aLower == "yes" || aLower == "y" || aLower == DecisionSymbol.YES.toString() || aLower == "tak") {
            DecisionSymbol.YES
        } else if (aLower == "no" || aLower == "n" || aLower == DecisionSymbol.NO.toString()|| aLower == "nie") {
            DecisionSymbol.NO
        } else if (aLower == "hidden" || aLower == "hide" || aLower == DecisionSymbol.HIDDEN.toString()|| aLower == "ukryte") {
            DecisionSymbol.HIDDEN
        } else if (aLower == "pairs" || aLower == "match" || aLower == DecisionSymbol.PAIR.toString()|| aLower == "para") {
            DecisionSymbol.PAIR
        } else if (aLower == "hello") {
            DecisionSymbol.HELLO
        } else if (aLower == "cool") {
            DecisionSymbol.COOL
        } else if (aLower == "heart") {
            DecisionSymbol.HEART
        } else {
            DecisionSymbol.NEUTRAL
        }
    }

    /**
     * Any other type, including null, gives NEUTRAL.
     */
    fun parse(o: Any?): DecisionSymbol {
        return when (o) {
            is Int -> fromInt(o)
            is Long -> fromInt(o.toInt())
            is String -> fromString(o)
            else -> DecisionSymbol.NEUTRAL
        }
    }
}
