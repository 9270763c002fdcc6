/*
 * Declares one method that accepts a UserDataFragment and returns nothing.
 */
package app.profile;

import pl.fenrira.core.ui.fragments.UserDataFragment;

public interface UserDataFragmentInjector {

	void injectUserDataFragment(UserDataFragment instance);

}
