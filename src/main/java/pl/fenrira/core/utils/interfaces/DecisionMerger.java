/*
 * Combines two DecisionSymbol values into a DrawableProvider, either as the decision or as its
 * opposite. It also builds a TextProvider from a decision, an opposite decision and a reason for
 * each.
 */
package pl.fenrira.core.utils.interfaces;

import pl.fenrira.core.models.DecisionSymbol;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.interfaces.TextProvider;

public interface DecisionMerger {
    DrawableProvider resolveDecision(DecisionSymbol decision1, DecisionSymbol decision2);
    DrawableProvider resolveOpposite(DecisionSymbol decision1, DecisionSymbol decision2);
    TextProvider resolveDecisionWithReason(DecisionSymbol decision, String reason,
                                           DecisionSymbol opposite, String oppositeReason);
}
