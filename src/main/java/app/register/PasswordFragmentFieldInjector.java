/*
 * Static helper that stores the given dependency in a SelectPasswordFragment's registerTracker
 * field, replacing any earlier value without checks.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectPasswordFragment;

import app.verify.FragmentDependency;

public abstract class PasswordFragmentFieldInjector {
    public static void injectField(SelectPasswordFragment instance, FragmentDependency tracker) {
        instance.registerTracker = tracker;
    }
}
