/*
 * Copies a UserDataViewModel.Factory into the vmFactory field of a given UserDataFragment, through
 * one static method on an abstract class.
 */
package app.profile;

import app.feature.UserDataViewModel;
import pl.fenrira.core.ui.fragments.UserDataFragment;

public abstract class UserDataFragmentBinder {

	public static void bindUserData(final UserDataFragment instance, UserDataViewModel.Factory userDataFactory) {
		instance.vmFactory = userDataFactory;
	}

}
