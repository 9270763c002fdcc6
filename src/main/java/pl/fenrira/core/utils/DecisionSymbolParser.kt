/*
 * Turns a loosely typed value into a DecisionSymbol. Numbers are mapped by their sign, strings by
 * a set of accepted spellings, and any other value falls back to NEUTRAL.
 */
package pl.fenrira.core.utils

import java.util.Locale
import pl.fenrira.core.models.DecisionSymbol

object DecisionSymbolParser {

    private fun fromInt(value: Int): DecisionSymbol {
        // Only the sign counts: 7 gives YES, -3 gives NO and 0 gives HIDDEN.
        return if (value > 0) {
            DecisionSymbol.YES
        } else if (value < 0) {
            DecisionSymbol.NO
        } else if (value == 0) {
            DecisionSymbol.HIDDEN
        } else {
            DecisionSymbol.NEUTRAL
        }
    }

    private fun fromString(text: String): DecisionSymbol {
        // Locale.ROOT keeps case folding the same on every device locale, so "YES" always becomes
        // "yes".
        val lower = text.lowercase(Locale.ROOT)
        // Each symbol accepts English words, a short form, the enum's own text and a Polish word,
        // so "Y", "tak" and "yes" all give YES.
        return if (lower == "yes" || lower == "y" || lower == DecisionSymbol.YES.toString() || lower == "tak") {
            DecisionSymbol.YES
        } else if (lower == "no" || lower == "n" || lower == DecisionSymbol.NO.toString()|| lower == "nie") {
            DecisionSymbol.NO
        } else if (lower == "hidden" || lower == "hide" || lower == DecisionSymbol.HIDDEN.toString()|| lower == "ukryte") {
            DecisionSymbol.HIDDEN
        } else if (lower == "pairs" || lower == "match" || lower == DecisionSymbol.PAIR.toString()|| lower == "para") {
            DecisionSymbol.PAIR
        } else if (lower == "hello") {
            DecisionSymbol.HELLO
        } else if (lower == "cool") {
            DecisionSymbol.COOL
        } else if (lower == "heart") {
            DecisionSymbol.HEART
        } else {
            // Text matching no spelling gives NEUTRAL.
            DecisionSymbol.NEUTRAL
        }
    }

    fun parse(value: Any?): DecisionSymbol {
        // A Long is narrowed with toInt before the sign test, and null or any other type gives
        // NEUTRAL.
        return when (value) {
            is Int -> fromInt(value)
            is Long -> fromInt(value.toInt())
            is String -> fromString(value)
            else -> DecisionSymbol.NEUTRAL
        }
    }
}
