/*
 * Enumerates decision symbols, each with a text type and a numeric subtype used for lookups.
 */
package pl.fenrira.core.models

import java.util.Locale

enum class DecisionSymbol(val type: String, val subtype: Int) {
    PAIR            ("pairs", -1),
    YES             ("yes",    1),
    NO              ("no",    -1),
    HIDDEN          ("hidden", -1),
    NEUTRAL         ("",      -1),

    HEART           ("heart",       1),
    HELLO           ("hello",       2),
    COOL            ("cool",        3);

    companion object {
        /**
         * Matching uses lowercasing under the English locale, so "YES" finds YES; a null or
         * unknown string returns def.
         */
        fun parse(s: String?, def: DecisionSymbol = NEUTRAL) : DecisionSymbol = values().firstOrNull { it.type == s?.lowercase(Locale.ENGLISH) } ?: def
        /**
         * The first match in declaration order wins: -1 yields PAIR and 1 yields YES, never HEART.
         */
        fun parse(i: Int): DecisionSymbol? = values().firstOrNull { it.subtype == i }
    }
}
