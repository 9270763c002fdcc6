/*
 * Static helper that assigns a UserActionsProvider to ChatUserListFragment's package-visible
 * chatController field.
 */
package pl.renlabex.app.ui.fragments;

import app.profile.menu.UserActionsProvider;

public abstract class ChatUserListFieldSetter {
    public static void setChatController(ChatUserListFragment chatUserListFragment, UserActionsProvider chatController) { chatUserListFragment.chatController = chatController; }
}
