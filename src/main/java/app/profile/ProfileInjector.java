/*
 * Single-method contract for injecting a SingleProfileFragment.
 */
package app.profile;

import pl.fenrira.core.ui.fragments.SingleProfileFragment;

public interface ProfileInjector {
    void inject(SingleProfileFragment f);
}
