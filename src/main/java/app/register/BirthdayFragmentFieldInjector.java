/*
 * Static helper that stores the given dependency in a SelectBirthdayFragment's registerTracker
 * field, replacing any earlier value without checks.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectBirthdayFragment;

import app.verify.FragmentDependency;

public abstract class BirthdayFragmentFieldInjector {
    public static void injectField(SelectBirthdayFragment instance, FragmentDependency tracker) {
        instance.registerTracker = tracker;
    }
}
