/*
 * Pairs optional user data with an active flag; the one-argument constructor leaves the user data
 * null.
 */
package app.data;

import pl.fenrira.core.models.UserData;

public class UserDataHolder {
	private final UserData userData;
	private final boolean active;

	public UserDataHolder(UserData userData, boolean active) {
		this.userData = userData;
		this.active = active;
	}

	public UserDataHolder(boolean active) {
		this(null, active);
	}

}
