/*
 * Contract for filling the injectable members of an AutoVerificationFragment, despite the
 * interface's shorter name.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.AutoVerificationFragment;

public interface VerificationFragmentMembersInjector {
    void inject(AutoVerificationFragment selectVerificationFragment);
}
