/*
 * Static helper that assigns the given dependency to a SelectGenderFragment's registerTracker
 * field, with no checks.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectGenderFragment;

import app.verify.FragmentDependency;

public abstract class GenderFragmentFieldInjector {
    public static void injectField(SelectGenderFragment instance, FragmentDependency tracker) {
        instance.registerTracker = tracker;
    }
}
