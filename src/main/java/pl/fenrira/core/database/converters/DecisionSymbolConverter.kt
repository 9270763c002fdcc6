/*
 * Room converters that store DecisionSymbol as its type string and DecisionValue as an Int column.
 * Each is turned back through the model's parse function.
 */
package pl.fenrira.core.database.converters

import androidx.room.TypeConverter
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue

class DecisionSymbolConverter {
    @TypeConverter
    fun fromDecisionSymbol(decisionSymbol: DecisionSymbol?) = decisionSymbol?.type

    @TypeConverter
    fun toDecisionSymbol(decisionSymbol: String?) = DecisionSymbol.parse(decisionSymbol)

    /**
     * A null decision is stored as NEUTRAL's value, so this column never receives null.
     */
    @TypeConverter
    fun fromDecisionValue(decisionValue: DecisionValue?) = (decisionValue ?: DecisionValue.NEUTRAL).value

    @TypeConverter
    fun toDecisionValue(decisionValue: Int) = DecisionValue.parse(decisionValue)
}
