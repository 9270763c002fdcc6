/*
 * Static helper that assigns the given dependency to a SelectLoginFragment's registerTracker
 * field, with no checks.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectLoginFragment;

import app.verify.FragmentDependency;

public abstract class LoginFragmentFieldInjector {
    public static void injectField(SelectLoginFragment instance, FragmentDependency tracker) {
        instance.registerTracker = tracker;
    }
}
