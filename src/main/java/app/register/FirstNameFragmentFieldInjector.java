/*
 * Static helper that stores the given dependency in a SelectFirstNameFragment's registerTracker
 * field, replacing any earlier value without checks.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectFirstNameFragment;

import app.verify.FragmentDependency;

public abstract class FirstNameFragmentFieldInjector {
    public static void injectField(SelectFirstNameFragment instance, FragmentDependency tracker) {
        instance.registerTracker = tracker;
    }
}
