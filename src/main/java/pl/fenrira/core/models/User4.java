package pl.fenrira.core.models;

/**
 * Extends User1 with both sides' decisions.
 */
public interface User4 extends User1 {
    DecisionSymbol getMyDecision();

    DecisionSymbol getTheirDecision();
}
