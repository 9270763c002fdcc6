/*
 * Static setter that stores a DecisionStateSource in a ReactionUpdateDialog's decisionManager
 * field.
 */
package app.solnotix;

import pl.fenrira.core.utils.interfaces.DecisionStateSource;

public abstract class PreferenceFieldInjector {

    public static void setPreferenceListener(ReactionUpdateDialog instance, DecisionStateSource preferenceListener) {
        instance.decisionManager = preferenceListener;
    }
}
