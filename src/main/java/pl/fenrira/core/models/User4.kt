package pl.fenrira.core.models

/**
 * Extends User1 with both sides' decisions.
 */
interface User4 : User1 {
    val myDecision: DecisionSymbol?

    val theirDecision: DecisionSymbol?
}
