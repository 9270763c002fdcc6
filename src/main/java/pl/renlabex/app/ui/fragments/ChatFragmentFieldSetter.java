/*
 * Static helper that assigns the given ChatManager to a ChatFragment's chatManager field.
 */
package pl.renlabex.app.ui.fragments;

import chat.ChatManager;

public abstract class ChatFragmentFieldSetter {
    public static void setChatManager(ChatFragment chatFragment, ChatManager chatManager) { chatFragment.chatManager = chatManager; }
}
