/*
 * Wraps one ProfileFragment in an immutable object that can be passed wherever a ProfileMenuTarget
 * is expected.
 */
package app.profile;

import app.profile.menu.ProfileMenuTarget;

public final class FragmentHolder implements ProfileMenuTarget {

	public final ProfileFragment fragment;

	public FragmentHolder(final ProfileFragment fragment) {
		this.fragment = fragment;
	}

}
