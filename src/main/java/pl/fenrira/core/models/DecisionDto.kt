/*
 * Wire model of one decision, whose symbol can be refined by a numeric subtype.
 */
package pl.fenrira.core.models

import com.google.gson.annotations.JsonAdapter

import pl.fenrira.core.sync.deserializers.DecisionDeserializer

data class DecisionDto(
    @JsonAdapter(DecisionDeserializer::class) val decision: DecisionSymbol? = null,
    val subtype: Int? = null,
    val timestamp: Long = 0
) {
    /**
     * Only YES is refined: subtype 2 gives HELLO; a missing subtype looks up 0, which matches
     * nothing, so YES is kept.
     */
    val symbol: DecisionSymbol? get() = if (decision != DecisionSymbol.YES) decision else DecisionSymbol.parse(subtype ?: 0) ?: decision
}
