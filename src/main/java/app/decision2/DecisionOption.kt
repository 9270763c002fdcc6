/*
 * Models the choices offered on a decision screen as a closed set: a photo step that tracks upload
 * progress, a decision pairing a value with a symbol, and an undo of one or two symbols. Every
 * option exposes a name. The companion holds the preset decisions.
 */
package app.decision2

import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue

sealed interface DecisionOption {

    val name : String

    data class Photo(
        val inProgress : Boolean = false,
        val isCompleted : Boolean = false,
        val currentProgress : Int = 0,
        val total : Int = -1
    ) : DecisionOption {
        /**
         * Fixed for every Photo, so the progress fields never change the name.
         */
        override val name: String = "add_photo"

    }
    data class Decision(
        val decisionValue: DecisionValue,
        val decisionSymbol: DecisionSymbol
    ) : DecisionOption {
        /**
         * Read from the symbol on each access, so two decisions with the same symbol share a name
         * even when their values differ.
         */
        override val name: String
            get() = decisionSymbol.name

    }

    /**
     * The second symbol is nullable, so an undo may cover just one symbol.
     */
    data class Undo(val decisionSymbol1: DecisionSymbol, val decisionSymbol2: DecisionSymbol?) : DecisionOption {
        override val name: String = "undo"
    }

    /**
     * Presets are data classes, so an option equals a preset whenever its value and symbol match.
     * Three of the presets share YES.
     */
    companion object {
        val heartDecision = Decision(DecisionValue.YES, DecisionSymbol.HEART)
        val coolDecision = Decision(DecisionValue.YES, DecisionSymbol.COOL)
        val helloDecision = Decision(DecisionValue.YES, DecisionSymbol.HELLO)
        val noDecision = Decision(DecisionValue.NO, DecisionSymbol.NO)
        val nextDecision = Decision(DecisionValue.NEXT, DecisionSymbol.NEUTRAL)
    }

}
