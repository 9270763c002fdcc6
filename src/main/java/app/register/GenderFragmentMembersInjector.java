/*
 * Contract for filling the injectable members of a SelectGenderFragment instance.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectGenderFragment;

public interface GenderFragmentMembersInjector {
    void inject(SelectGenderFragment selectGenderFragment);
}
