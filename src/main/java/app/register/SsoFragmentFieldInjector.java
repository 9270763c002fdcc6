/*
 * Static helper that stores the given dependency in a RegisterSSOFragment's registerTracker field,
 * replacing any earlier value without checks.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.RegisterSSOFragment;

import app.verify.FragmentDependency;

public abstract class SsoFragmentFieldInjector {
    public static void injectField(RegisterSSOFragment instance, FragmentDependency dependency) {
        instance.registerTracker = dependency;
    }
}
