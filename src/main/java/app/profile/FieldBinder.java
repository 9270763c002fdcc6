/*
 * Copies a given ProfileMenuLoader into the webcamMenu field of a LiveChatFragment, through a
 * single static method.
 */
package app.profile;

import app.profile.menu.ProfileMenuLoader;

public abstract class FieldBinder {

	public static void bindField(final LiveChatFragment instance, ProfileMenuLoader profileMenuLoader) {
		instance.webcamMenu = profileMenuLoader;
	}

}
