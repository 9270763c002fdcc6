/*
 * Contract for filling the injectable members of a ManualVerificationFragment instance, called
 * once per fragment.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.ManualVerificationFragment;

public interface ManualVerificationFragmentMembersInjector {
    void inject(ManualVerificationFragment manualVerificationFragment);
}
