/*
 * Writes a ProfileMenuLoader into the navigator field of a LiveActivity, without any checks.
 */
package pl.renlabex.app.ui;

import app.profile.menu.ProfileMenuLoader;

public abstract class LiveActivityFieldInjector {
    public static void setLiveActivityCallback(LiveActivity liveActivity, ProfileMenuLoader profileMenuLoader) {
        liveActivity.navigator = profileMenuLoader;
    }
}
